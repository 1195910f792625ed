/*
 * Builds a scene selection screen from widgets: a heading, a TransitionContainer list of sixteen
 * numbered scene thumbnails, and up and down arrow controls. init creates every control once, in a
 * fixed order, and registers each with addControl. The list is registered only after all sixteen
 * items have been added to it. Each thumbnail is a SkinnedWidget built from two ControlOwner layer
 * stacks. The two stacks are identical except that the second gets one extra overlay layer. getId
 * ties the screen to an identifier held in MenuRegistry.
 */
package com.lorlelin.featureselect;

import app.ui.Screen;
import app.ui.resource.FontLoader;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;
import app.ui.widget.SkinnedWidget;
import app.richtext.RichText;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.m.paging.ListLayout;
import com.lorlelin.m.paging.PageTransition;
import com.lorlelin.menus.MenuRegistry;

/**
 * Holds no fields of its own; all state lives in the controls handed to the Screen base class
 * through addControl.
 */
public class SceneSelectScreen extends Screen{
	
	/**
	 * Builds and registers every control, top to bottom, with no branching. The addControl calls
	 * run in this order: title, list, up arrow, down arrow. Images and fonts are looked up by
	 * string name, so renaming an asset means changing each repeated literal below.
	 */
	public void init() {
		// One try block covers the whole build, so the first exception stops everything after it.
		// For example, a failure while building thumbnail 12 leaves only the title registered,
		// because the list is added only after its last item.
		try {
			// The heading box is 171 by 49 and sits at (124, 15) inside its 420 by 80 wrapper. Its
			// centre falls at x = 124 + 171/2 = 209.5 and y = 15 + 49/2 = 39.5, next to the
			// wrapper's middle at (210, 40).
			RichText title = new RichText("SCENES",FontLoader.loadFont("text_large_hdr"),171,49);
			title.setPosition(124, 15);
			title.setHorizontalAlignment(RichText.CENTER);
			title.setVerticalAlignment(RichText.MIDDLE);
			// The RichText is passed to ArrowControl as its content, the same constructor shape
			// used later for the arrow images.
			addControl(new ArrowControl("title",420,80,title));
			
			// The list container is 450 by 790, and its ListLayout and PageTransition arguments
			// are passed through unchanged. Items are added to it in the order ss_1 through ss_16.
			TransitionContainer sceneList = new TransitionContainer("scene_thumbnail",450,790,new ListLayout(32), new PageTransition(0.0F, true));
			
			// Each scene thumbnail has a normal skin and a highlighted skin (with the "ss_hl" overlay).
			ControlOwner co_1 = new ControlOwner(324,172);
			// The "scenes" array is fetched again for every layer and indexed by scene number
			// minus one, here 0. The layer receives the result of clone() rather than the array
			// element itself. If the array holds fewer than 16 entries, a later index throws
			// ArrayIndexOutOfBoundsException, which the catch below absorbs.
			co_1.addLayer("layer_9", (GlyphImage)ResourceLoader.loadImages("scenes")[0].clone());
			// One-digit scene numbers use ss_num_shadow_1 at (127, 115); this name and position
			// repeat in both skins of scenes 1 to 9.
			Drawable shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_1.addLayer("layer_75",shadowImage);
			// Every number box is 41 high at y 125, so its centre sits at 125 + 41/2 = 145.5 on
			// every thumbnail. The x position is chosen from the box width so the centre lands
			// near the middle of the 324-wide thumbnail: here 157 + 9/2 = 161.5 against 324/2 =
			// 162.
			RichText number0 = new RichText("1",FontLoader.loadFont("text_normal_hdr"),9,41);
			number0.setPosition(157, 125);
			number0.setHorizontalAlignment(RichText.CENTER);
			number0.setVerticalAlignment(RichText.MIDDLE);
			co_1.addLayer("newtext_152", number0);		

			// The second skin repeats every layer of the first with the same image index, shadow
			// position and number box, so a change to one skin must be copied to the other or the
			// two will no longer match.
			ControlOwner co_1_hl = new ControlOwner(324,172);
			co_1_hl.addLayer("layer_12", (GlyphImage)ResourceLoader.loadImages("scenes")[0].clone());
			Drawable shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_1_hl.addLayer("layer_77",shadowImage1);
			RichText number0_hl = new RichText("1",FontLoader.loadFont("text_normal_hdr"),9,41);
			number0_hl.setPosition(157, 125);
			number0_hl.setHorizontalAlignment(RichText.CENTER);
			number0_hl.setVerticalAlignment(RichText.MIDDLE);
			co_1_hl.addLayer("newtext_190", number0_hl);
			// The overlay is the last of the four layers, added after the number.
			co_1_hl.addLayer("layer_64", ResourceLoader.loadImage("ss_hl"));
			
			// The owner without the _hl suffix is passed before the _hl owner, and every thumbnail
			// below keeps that argument order.
			SkinnedWidget cntrl_1 = new SkinnedWidget("ss_1",324,172,co_1,co_1_hl);
			
			// Each item is added right after its widget is built, so list order matches scene
			// number.
			sceneList.addItem(cntrl_1);
			ControlOwner co_2 = new ControlOwner(324,172);
			co_2.addLayer("layer_14", (GlyphImage)ResourceLoader.loadImages("scenes")[1].clone());
			// shadowImage is pointed at a fresh loadImage result before setPosition, so the
			// reference already given to co_1 is not moved again. The same holds each time
			// shadowImage1 is reassigned.
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_2.addLayer("layer_79",shadowImage);
			// A wider box for this digit keeps the centre in place: 153 + 17/2 = 161.5, the same
			// as scene 1.
			RichText number1 = new RichText("2",FontLoader.loadFont("text_normal_hdr"),17,41);
			number1.setPosition(153, 125);
			number1.setHorizontalAlignment(RichText.CENTER);
			number1.setVerticalAlignment(RichText.MIDDLE);
			co_2.addLayer("newtext_192", number1);
			
			ControlOwner co_2_hl = new ControlOwner(324,172);
			co_2_hl.addLayer("layer_15", (GlyphImage)ResourceLoader.loadImages("scenes")[1].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_2_hl.addLayer("layer_80",shadowImage1);
			RichText number1_hl = new RichText("2",FontLoader.loadFont("text_normal_hdr"),17,41);
			number1_hl.setPosition(153, 125);
			number1_hl.setHorizontalAlignment(RichText.CENTER);
			number1_hl.setVerticalAlignment(RichText.MIDDLE);
			co_2_hl.addLayer("newtext_193", number1_hl);
			co_2_hl.addLayer("layer_69", ResourceLoader.loadImage("ss_hl"));
			
			SkinnedWidget cntrl_2 = new SkinnedWidget("ss_2",324,172,co_2,co_2_hl);
			
			sceneList.addItem(cntrl_2);
			
			ControlOwner co_3 = new ControlOwner(324,172);
			co_3.addLayer("layer_17", (GlyphImage)ResourceLoader.loadImages("scenes")[2].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_3.addLayer("layer_86",shadowImage);
			RichText number2 = new RichText("3",FontLoader.loadFont("text_normal_hdr"),17,41);
			number2.setPosition(153, 125);
			number2.setHorizontalAlignment(RichText.CENTER);
			number2.setVerticalAlignment(RichText.MIDDLE);
			co_3.addLayer("newtext_195", number2);
			
			ControlOwner co_3_hl = new ControlOwner(324,172);
			co_3_hl.addLayer("layer_18", (GlyphImage)ResourceLoader.loadImages("scenes")[2].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_3_hl.addLayer("layer_99",shadowImage1);
			RichText number2_hl = new RichText("3",FontLoader.loadFont("text_normal_hdr"),17,41);
			number2_hl.setPosition(153, 125);
			number2_hl.setHorizontalAlignment(RichText.CENTER);
			number2_hl.setVerticalAlignment(RichText.MIDDLE);
			co_3_hl.addLayer("newtext_196", number2_hl);
			co_3_hl.addLayer("layer_107", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_3 = new SkinnedWidget("ss_3",324,172,co_3,co_3_hl);
			
			sceneList.addItem(cntrl_3);
			
			ControlOwner co_4 = new ControlOwner(324,172);
			// Scene 4 reads index 3, following the index = scene number minus one rule.
			co_4.addLayer("layer_20", (GlyphImage)ResourceLoader.loadImages("scenes")[3].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_4.addLayer("layer_102",shadowImage);
			// Box width 20 at x 152 gives a centre of 152 + 10 = 162.
			RichText number3 = new RichText("4",FontLoader.loadFont("text_normal_hdr"),20,41);
			number3.setPosition(152, 125);
			number3.setHorizontalAlignment(RichText.CENTER);
			number3.setVerticalAlignment(RichText.MIDDLE);
			co_4.addLayer("newtext_198", number3);
			
			ControlOwner co_4_hl = new ControlOwner(324,172);
			co_4_hl.addLayer("layer_21", (GlyphImage)ResourceLoader.loadImages("scenes")[3].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_4_hl.addLayer("layer_109",shadowImage1);
			RichText number3_hl = new RichText("4",FontLoader.loadFont("text_normal_hdr"),20,41);
			number3_hl.setPosition(152, 125);
			number3_hl.setHorizontalAlignment(RichText.CENTER);
			number3_hl.setVerticalAlignment(RichText.MIDDLE);
			co_4_hl.addLayer("newtext_199", number3_hl);
			
			co_4_hl.addLayer("layer_118", ResourceLoader.loadImage("ss_hl"));	
			
			SkinnedWidget cntrl_4 = new SkinnedWidget("ss_4",324,172,co_4,co_4_hl);
			sceneList.addItem(cntrl_4);
			
			ControlOwner co_5 = new ControlOwner(324,172);
			co_5.addLayer("layer_23", (GlyphImage)ResourceLoader.loadImages("scenes")[4].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_5.addLayer("layer_120",shadowImage);
			// Box width 18 at x 153 gives 153 + 9 = 162, the same values used again for scenes 6,
			// 8 and 9.
			RichText number4 = new RichText("5",FontLoader.loadFont("text_normal_hdr"),18,41);
			number4.setPosition(153, 125);
			number4.setHorizontalAlignment(RichText.CENTER);
			number4.setVerticalAlignment(RichText.MIDDLE);
			co_5.addLayer("newtext_201", number4);
			
			ControlOwner co_5_hl = new ControlOwner(324,172);
			co_5_hl.addLayer("layer_24", (GlyphImage)ResourceLoader.loadImages("scenes")[4].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_5_hl.addLayer("layer_122",shadowImage1);
			RichText number4_hl = new RichText("5",FontLoader.loadFont("text_normal_hdr"),18,41);
			number4_hl.setPosition(153, 125);
			number4_hl.setHorizontalAlignment(RichText.CENTER);
			number4_hl.setVerticalAlignment(RichText.MIDDLE);
			co_5_hl.addLayer("newtext_202", number4_hl);
			co_5_hl.addLayer("layer_153", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_5 = new SkinnedWidget("ss_5",324,172,co_5,co_5_hl);
			
			sceneList.addItem(cntrl_5);
			
			// From here on each block follows the same pattern; only the image index, the number
			// text, and the box width and x change.
			ControlOwner  co_6 = new ControlOwner (324,172);
			co_6.addLayer("layer_26", (GlyphImage)ResourceLoader.loadImages("scenes")[5].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_6.addLayer("layer_242",shadowImage);
			RichText number5 = new RichText("6",FontLoader.loadFont("text_normal_hdr"),18,41);
			number5.setPosition(153, 125);
			number5.setHorizontalAlignment(RichText.CENTER);
			number5.setVerticalAlignment(RichText.MIDDLE);
			co_6.addLayer("newtext_204", number5);
			
			ControlOwner  co_6_hl = new ControlOwner(324,172);
			co_6_hl.addLayer("layer_27", (GlyphImage)ResourceLoader.loadImages("scenes")[5].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_6_hl.addLayer("layer_243",shadowImage1);
			RichText number5_hl = new RichText("6",FontLoader.loadFont("text_normal_hdr"),18,41);
			number5_hl.setPosition(153, 125);
			number5_hl.setHorizontalAlignment(RichText.CENTER);
			number5_hl.setVerticalAlignment(RichText.MIDDLE);
			co_6_hl.addLayer("newtext_205", number5_hl);
			co_6_hl.addLayer("layer_166", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget  cntrl_6 = new SkinnedWidget ("ss_6",324,172,co_6,co_6_hl);
			
			sceneList.addItem(cntrl_6);
			
			ControlOwner co_7 = new ControlOwner(324,172);
			co_7.addLayer("layer_29", (GlyphImage)ResourceLoader.loadImages("scenes")[6].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_7.addLayer("layer_245",shadowImage);
			// Box width 16 at x 154 gives 154 + 8 = 162.
			RichText number6 = new RichText("7",FontLoader.loadFont("text_normal_hdr"),16,41);
			number6.setPosition(154, 125);
			number6.setHorizontalAlignment(RichText.CENTER);
			number6.setVerticalAlignment(RichText.MIDDLE);
			co_7.addLayer("newtext_207", number6);
			
			ControlOwner co_7_hl = new ControlOwner(324,172);
			co_7_hl.addLayer("layer_33", (GlyphImage)ResourceLoader.loadImages("scenes")[6].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_7_hl.addLayer("layer_246",shadowImage1);
			RichText number6_hl = new RichText("7",FontLoader.loadFont("text_normal_hdr"),16,41);
			number6_hl.setPosition(154, 125);
			number6_hl.setHorizontalAlignment(RichText.CENTER);
			number6_hl.setVerticalAlignment(RichText.MIDDLE);
			co_7_hl.addLayer("newtext_208", number6_hl);
			co_7_hl.addLayer("layer_168", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_7 = new SkinnedWidget("ss_7",324,172,co_7,co_7_hl);
			
			// Widget ids follow the pattern ss_ plus the scene number, from ss_1 to ss_16.
			sceneList.addItem(cntrl_7);
			
			ControlOwner co_8 = new ControlOwner(324,172);
			co_8.addLayer("layer_37", (GlyphImage)ResourceLoader.loadImages("scenes")[7].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_8.addLayer("layer_248",shadowImage);
			RichText number7 = new RichText("8",FontLoader.loadFont("text_normal_hdr"),18,41);
			number7.setPosition(153, 125);
			number7.setHorizontalAlignment(RichText.CENTER);
			number7.setVerticalAlignment(RichText.MIDDLE);
			co_8.addLayer("newtext_210", number7);
			
			ControlOwner co_8_hl = new ControlOwner(324,172);
			co_8_hl.addLayer("layer_38", (GlyphImage)ResourceLoader.loadImages("scenes")[7].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_8_hl.addLayer("layer_249",shadowImage1);
			RichText number7_hl = new RichText("8",FontLoader.loadFont("text_normal_hdr"),18,41);
			number7_hl.setPosition(153, 125);
			number7_hl.setHorizontalAlignment(RichText.CENTER);
			number7_hl.setVerticalAlignment(RichText.MIDDLE);
			co_8_hl.addLayer("newtext_211", number7_hl);
			co_8_hl.addLayer("layer_170", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_8 = new SkinnedWidget("ss_8",324,172,co_8,co_8_hl);
			
			sceneList.addItem(cntrl_8);
			
			ControlOwner co_9 = new ControlOwner(324,172);
			co_9.addLayer("layer_40", (GlyphImage)ResourceLoader.loadImages("scenes")[8].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage.setPosition(127, 115);
			co_9.addLayer("layer_251",shadowImage);
			RichText number8 = new RichText("9",FontLoader.loadFont("text_normal_hdr"),18,41);
			number8.setPosition(153, 125);
			number8.setHorizontalAlignment(RichText.CENTER);
			number8.setVerticalAlignment(RichText.MIDDLE);
			co_9.addLayer("newtext_213", number8);

			ControlOwner co_9_hl = new ControlOwner(324,172);
			co_9_hl.addLayer("layer_41", (GlyphImage)ResourceLoader.loadImages("scenes")[8].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_1");
			shadowImage1.setPosition(127, 115);
			co_9_hl.addLayer("layer_252",shadowImage1);
			RichText number8_hl = new RichText("9",FontLoader.loadFont("text_normal_hdr"),18,41);
			number8_hl.setPosition(153, 125);
			number8_hl.setHorizontalAlignment(RichText.CENTER);
			number8_hl.setVerticalAlignment(RichText.MIDDLE);
			co_9_hl.addLayer("newtext_214", number8_hl);
			co_9_hl.addLayer("layer_172", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_9 = new SkinnedWidget("ss_9",324,172,co_9,co_9_hl);
			
			sceneList.addItem(cntrl_9);
			
			// Two-digit scene numbers use the wider shadow image.
			ControlOwner co_10 = new ControlOwner(324,172);
			co_10.addLayer("layer_43", (GlyphImage)ResourceLoader.loadImages("scenes")[9].clone());
			// Along with the other image, the shadow moves to (120, 114), seven pixels left of and
			// one pixel above the one-digit position. This holds for scenes 10 to 16 in both
			// skins.
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage.setPosition(120, 114);
			co_10.addLayer("layer_63",shadowImage);
			// Box width 34 at x 145 gives 145 + 17 = 162.
			RichText number9 = new RichText("10",FontLoader.loadFont("text_normal_hdr"),34,41);
			number9.setPosition(145, 125);
			number9.setHorizontalAlignment(RichText.CENTER);
			number9.setVerticalAlignment(RichText.MIDDLE);
			co_10.addLayer("newtext_216", number9);

			ControlOwner co_10_hl = new ControlOwner(324,172);
			co_10_hl.addLayer("layer_44", (GlyphImage)ResourceLoader.loadImages("scenes")[9].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage1.setPosition(120, 114);
			co_10_hl.addLayer("layer_72",shadowImage1);
			RichText number9_hl = new RichText("10",FontLoader.loadFont("text_normal_hdr"),34,41);
			number9_hl.setPosition(145, 125);
			number9_hl.setHorizontalAlignment(RichText.CENTER);
			number9_hl.setVerticalAlignment(RichText.MIDDLE);
			co_10_hl.addLayer("newtext_217", number9_hl);
			co_10_hl.addLayer("layer_174", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_10 = new SkinnedWidget("ss_10",324,172,co_10,co_10_hl);

			sceneList.addItem(cntrl_10);
			
			ControlOwner co_11 = new ControlOwner(324,172);
			co_11.addLayer("layer_46", (GlyphImage)ResourceLoader.loadImages("scenes")[10].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage.setPosition(120, 114);
			co_11.addLayer("layer_254",shadowImage);
			// A narrower box of 22 at x 151 still gives 151 + 11 = 162, so x moves right as the
			// width shrinks even though both labels have two digits.
			RichText number10 = new RichText("11",FontLoader.loadFont("text_normal_hdr"),22,41);
			number10.setPosition(151, 125);
			number10.setHorizontalAlignment(RichText.CENTER);
			number10.setVerticalAlignment(RichText.MIDDLE);
			co_11.addLayer("newtext_219", number10);
			
			ControlOwner co_11_hl = new ControlOwner(324,172);
			co_11_hl.addLayer("layer_47", (GlyphImage)ResourceLoader.loadImages("scenes")[10].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage1.setPosition(120, 114);
			co_11_hl.addLayer("layer_255",shadowImage1);
			RichText number10_hl = new RichText("11",FontLoader.loadFont("text_normal_hdr"),22,41);
			number10_hl.setPosition(151, 125);
			number10_hl.setHorizontalAlignment(RichText.CENTER);
			number10_hl.setVerticalAlignment(RichText.MIDDLE);
			co_11_hl.addLayer("newtext_220", number10_hl);
			co_11_hl.addLayer("layer_176", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_11 = new SkinnedWidget("ss_11",324,172,co_11,co_11_hl);
			
			sceneList.addItem(cntrl_11);			
			
			ControlOwner co_12 = new ControlOwner(324,172);
			co_12.addLayer("layer_49", (GlyphImage)ResourceLoader.loadImages("scenes")[11].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage.setPosition(120, 114);
			co_12.addLayer("layer_257",shadowImage);
			// Box width 30 at x 147 gives 147 + 15 = 162, the same values used for scene 13.
			RichText number11 = new RichText("12",FontLoader.loadFont("text_normal_hdr"),30,41);
			number11.setPosition(147, 125);
			number11.setHorizontalAlignment(RichText.CENTER);
			number11.setVerticalAlignment(RichText.MIDDLE);
			co_12.addLayer("newtext_222", number11);
			
			ControlOwner co_12_hl = new ControlOwner(324,172);
			co_12_hl.addLayer("layer_50", (GlyphImage)ResourceLoader.loadImages("scenes")[11].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage1.setPosition(120, 114);
			co_12_hl.addLayer("layer_258",shadowImage1);
			RichText number11_hl = new RichText("12",FontLoader.loadFont("text_normal_hdr"),30,41);
			number11_hl.setPosition(147, 125);
			number11_hl.setHorizontalAlignment(RichText.CENTER);
			number11_hl.setVerticalAlignment(RichText.MIDDLE);
			co_12_hl.addLayer("newtext_223", number11_hl);
			co_12_hl.addLayer("layer_178", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_12 = new SkinnedWidget("ss_12",324,172,co_12,co_12_hl);
			
			sceneList.addItem(cntrl_12);
			
			ControlOwner co_13 = new ControlOwner(324,172);
			co_13.addLayer("layer_180", (GlyphImage)ResourceLoader.loadImages("scenes")[12].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage.setPosition(120, 114);
			co_13.addLayer("layer_260",shadowImage);
			RichText number12 = new RichText("13",FontLoader.loadFont("text_normal_hdr"),30,41);
			number12.setPosition(147, 125);
			number12.setHorizontalAlignment(RichText.CENTER);
			number12.setVerticalAlignment(RichText.MIDDLE);
			co_13.addLayer("newtext_226", number12);
			
			ControlOwner co_13_hl = new ControlOwner(324,172);
			co_13_hl.addLayer("layer_181", (GlyphImage)ResourceLoader.loadImages("scenes")[12].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage1.setPosition(120, 114);
			co_13_hl.addLayer("layer_261",shadowImage1);
			RichText number12_hl = new RichText("13",FontLoader.loadFont("text_normal_hdr"),30,41);
			number12_hl.setPosition(147, 125);
			number12_hl.setHorizontalAlignment(RichText.CENTER);
			number12_hl.setVerticalAlignment(RichText.MIDDLE);
			co_13_hl.addLayer("newtext_227", number12_hl);
			co_13_hl.addLayer("layer_184", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_13 = new SkinnedWidget("ss_13",324,172,co_13,co_13_hl);
			
			sceneList.addItem(cntrl_13);
			
			ControlOwner co_14 = new ControlOwner(324,172);
			co_14.addLayer("layer_187", (GlyphImage)ResourceLoader.loadImages("scenes")[13].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage.setPosition(120, 114);
			co_14.addLayer("layer_263",shadowImage);
			// Box width 33 at x 145 gives 145 + 16.5 = 161.5.
			RichText number13 = new RichText("14",FontLoader.loadFont("text_normal_hdr"),33,41);
			number13.setPosition(145, 125);
			number13.setHorizontalAlignment(RichText.CENTER);
			number13.setVerticalAlignment(RichText.MIDDLE);
			co_14.addLayer("newtext_229", number13);
			
			ControlOwner co_14_hl = new ControlOwner(324,172);
			co_14_hl.addLayer("layer_188", (GlyphImage)ResourceLoader.loadImages("scenes")[13].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage1.setPosition(120, 114);
			co_14_hl.addLayer("layer_264",shadowImage1);
			RichText number13_hl= new RichText("14",FontLoader.loadFont("text_normal_hdr"),33,41);
			number13_hl.setPosition(145, 125);
			number13_hl.setHorizontalAlignment(RichText.CENTER);
			number13_hl.setVerticalAlignment(RichText.MIDDLE);
			co_14_hl.addLayer("newtext_230", number13_hl);
			co_14_hl.addLayer("layer_189", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_14 = new SkinnedWidget("ss_14",324,172,co_14,co_14_hl);
			
			sceneList.addItem(cntrl_14);
		
			ControlOwner co_15 = new ControlOwner(324,172);
			co_15.addLayer("layer_192", (GlyphImage)ResourceLoader.loadImages("scenes")[14].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage.setPosition(120, 114);
			co_15.addLayer("layer_266",shadowImage);
			// Scenes 15 and 16 share box width 31 at x 146, giving a centre of 161.5.
			RichText number14 = new RichText("15",FontLoader.loadFont("text_normal_hdr"),31,41);
			number14.setPosition(146, 125);
			number14.setHorizontalAlignment(RichText.CENTER);
			number14.setVerticalAlignment(RichText.MIDDLE);
			co_15.addLayer("newtext_232", number14);
			
			ControlOwner co_15_hl = new ControlOwner(324,172);
			co_15_hl.addLayer("layer_193", (GlyphImage)ResourceLoader.loadImages("scenes")[14].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage1.setPosition(120, 114);
			co_15_hl.addLayer("layer_268",shadowImage1);
			RichText number14_hl = new RichText("15",FontLoader.loadFont("text_normal_hdr"),31,41);
			number14_hl.setPosition(146, 125);
			number14_hl.setHorizontalAlignment(RichText.CENTER);
			number14_hl.setVerticalAlignment(RichText.MIDDLE);
			co_15_hl.addLayer("newtext_233", number14_hl);
			co_15_hl.addLayer("layer_194", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_15 = new SkinnedWidget("ss_15",324,172,co_15,co_15_hl);
			
			sceneList.addItem(cntrl_15);
			
			ControlOwner co_16 = new ControlOwner(324,172);
			// Index 15 is the highest read, so the "scenes" array must hold at least 16 images for
			// the list to be built.
			co_16.addLayer("layer_197", (GlyphImage)ResourceLoader.loadImages("scenes")[15].clone());
			shadowImage = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage.setPosition(120, 114);
			co_16.addLayer("layer_270",shadowImage);
			RichText number15 = new RichText("16",FontLoader.loadFont("text_normal_hdr"),31,41);
			number15.setPosition(146, 125);
			number15.setHorizontalAlignment(RichText.CENTER);
			number15.setVerticalAlignment(RichText.MIDDLE);
			co_16.addLayer("newtext_235", number15);
			
			ControlOwner co_16_hl = new ControlOwner(324,172);
			co_16_hl.addLayer("layer_198", (GlyphImage)ResourceLoader.loadImages("scenes")[15].clone());
			shadowImage1 = ResourceLoader.loadImage("ss_num_shadow_2");
			shadowImage1.setPosition(120, 114);
			co_16_hl.addLayer("layer_271",shadowImage1);
			RichText number15_hl = new RichText("16",FontLoader.loadFont("text_normal_hdr"),31,41);
			number15_hl.setPosition(146, 125);
			number15_hl.setHorizontalAlignment(RichText.CENTER);
			number15_hl.setVerticalAlignment(RichText.MIDDLE);
			co_16_hl.addLayer("newtext_236", number15_hl);
			co_16_hl.addLayer("layer_199", ResourceLoader.loadImage("ss_hl"));
			SkinnedWidget cntrl_16 = new SkinnedWidget("ss_16",324,172,co_16,co_16_hl);
			
			// ss_16 is the last item. Adding a scene means building two more owners, giving a new
			// SkinnedWidget id and calling addItem before the list is registered below.
			sceneList.addItem(cntrl_16);
			
			
			// The list is registered only here, after its last item, so it is never added while
			// partly filled.
			addControl(sceneList);
			
			// One variable serves both arrows and is reassigned before each ArrowControl is built.
			GlyphImage centralImage = null;
			centralImage = ResourceLoader.loadImage("arrow_up");
			// Both arrows are 26 by 22 and differ only in id and image.
			ArrowControl up = new ArrowControl("upArrow",26,22,centralImage);
			addControl(up);
			
			centralImage = ResourceLoader.loadImage("arrow_down");
			ArrowControl down = new ArrowControl("downArrow",26,22,centralImage);
			// The down arrow is the last control registered.
			addControl(down);
		}
		
		catch(Exception e){
			// The exception is only printed. init then returns normally, and the screen keeps
			// whatever controls were registered before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the shared constant from MenuRegistry rather than a value stored here, so every
	 * instance reports the same id.
	 */
	@Override
	public String getId(){
		return MenuRegistry.scenesTimelineId;
	}
}
