/*
 * Builds a subtitle selection screen: a centred title, a paged list of nine selectable subtitle
 * rows, up and down arrow images, and two text buttons that each have a bar highlight. Each row is
 * a SkinnedWidget with a normal and a selected ControlOwner. Both carry the label at x=36 and a
 * hidden "stream_indicator" image, and only the selected one adds a "square_hl" marker. All of
 * this is built in init inside one try block, so an exception from a font or image lookup is
 * printed and everything after it is left out.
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

public class SubtitleMenu extends Screen {
	@Override
	public void init() {
		try {
			// The 234-wide text box at x=93 leaves 93 pixels on each side of the 420-wide title
			// control (93 + 234 + 93 = 420). Centring the text inside its box therefore also
			// centres it in the control.
			RichText text = new RichText("SUBTITLES", FontLoader.getFont("text_large_hdr"),
					234, 49);
			text.setPosition(93,15);
			text.setHorizontalAlignment(RichText.CENTER);
			text.setVerticalAlignment(RichText.MIDDLE);
			// Vertically the box runs from 15 to 64 in an 80-high control, leaving 15 pixels above
			// and 16 below.
			addControl(new ArrowControl("title", 420, 80,text));
			
			// The 450x706 list is filled in the order of the addItem calls below, from the "none"
			// row through the "tha_TXT_" row. It is added to the screen only after all nine items
			// are in it.
			final TransitionContainer subtitleList = new TransitionContainer("subtitle_List",
					450, 706, new ListLayout(32),
					new PageTransition(0f, true));
			// In every row the owners and the widget share one size, and the label width is always
			// that width minus the label's x offset of 36. Here 249 - 36 = 213, so the text box
			// ends exactly at the owner's right edge.
			ControlOwner skinnedWidgetRsrc1Normal = new ControlOwner(249, 41);
			RichText newtext136 = new RichText("Subtitles Off", FontLoader
					.getFont("text_normal_hdr"), 213, 41);
			// The 36-pixel left offset keeps the label clear of the indicator at x=0 and the
			// selected-state highlight at x=16.
			newtext136.setPosition(36, 0);
			newtext136.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc1Normal.addChild("newtext_136", newtext136);
			// The indicator is placed at (0,14) with opacity 0, so it is not visible as built
			// here. Both states of every row get one under the same child name "indicator".
			Drawable subOffIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			subOffIndicatorNormal.setPosition(0, 14);
			subOffIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc1Normal.addChild("indicator", subOffIndicatorNormal);
			// The selected owner is rebuilt from its own font and image lookups instead of reusing
			// the normal owner's objects. Only the label's child name differs between the two
			// states (newtext_136 here against newtext_137).
			ControlOwner skinnedWidgetRsrc1Selected = new ControlOwner(249, 41);
			RichText newtext137 = new RichText("Subtitles Off", FontLoader
					.getFont("text_normal_hdr"), 213, 41);
			newtext137.setPosition(36, 0);
			newtext137.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc1Selected.addChild("newtext_137", newtext137);
			Drawable subOffIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			subOffIndicatorSelected.setPosition(0, 14);
			subOffIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc1Selected.addChild("indicator", subOffIndicatorSelected);
			// Adding "square_hl" at (16,13) is the only difference between a row's selected and
			// normal owners. Every row repeats this step.
			Drawable layer227 = ResourceLoader.getImage("square_hl");
			layer227.setPosition(16, 13);
			skinnedWidgetRsrc1Selected.addChild("layer_227", layer227);
			// Widget id "none" belongs to the "Subtitles Off" row; the widget takes the same
			// 249x41 size as its two owners.
			subtitleList.addItem(new SkinnedWidget("none", 249, 41,
					skinnedWidgetRsrc1Normal, skinnedWidgetRsrc1Selected));
			// English row: same layout, with a 152-wide owner giving a label width of 152 - 36 =
			// 116.
			ControlOwner skinnedWidgetRsrc2Normal = new ControlOwner(152, 41);
			RichText newtext138 = new RichText("English", FontLoader
					.getFont("text_normal_hdr"), 116, 41);
			newtext138.setPosition(36, 0);
			newtext138.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc2Normal.addChild("newtext_138", newtext138);
			Drawable engNorIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			engNorIndicatorNormal.setPosition(0, 14);
			engNorIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc2Normal.addChild("indicator", engNorIndicatorNormal);
			ControlOwner skinnedWidgetRsrc2Selected = new ControlOwner(152, 41);
			RichText newtext139 = new RichText("English", FontLoader
					.getFont("text_normal_hdr"), 116, 41);
			newtext139.setPosition(36, 0);
			newtext139.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc2Selected.addChild("newtext_139", newtext139);
			Drawable engNorIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			engNorIndicatorSelected.setPosition(0, 14);
			engNorIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc2Selected.addChild("indicator", engNorIndicatorSelected);
			Drawable layer228 = ResourceLoader.getImage("square_hl");
			layer228.setPosition(16, 13);
			skinnedWidgetRsrc2Selected.addChild("layer_228", layer228);
			subtitleList.addItem(new SkinnedWidget("eng_NOR_", 152, 41,
					skinnedWidgetRsrc2Normal, skinnedWidgetRsrc2Selected));
			// English SDH row: 233 - 36 = 197 label width, still 41 high.
			ControlOwner skinnedWidgetRsrc3Normal = new ControlOwner(233, 41);
			RichText newtext140 = new RichText("English SDH", FontLoader
					.getFont("text_normal_hdr"), 197, 41);
			newtext140.setPosition(36, 0);
			newtext140.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc3Normal.addChild("newtext_140", newtext140);
			Drawable engSDHIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			engSDHIndicatorNormal.setPosition(0, 14);
			engSDHIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc3Normal.addChild("indicator", engSDHIndicatorNormal);
			ControlOwner skinnedWidgetRsrc3Selected = new ControlOwner(233, 41);
			RichText newtext141 = new RichText("English SDH", FontLoader
					.getFont("text_normal_hdr"), 197, 41);
			newtext141.setPosition(36, 0);
			newtext141.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc3Selected.addChild("newtext_141", newtext141);
			Drawable engSDHIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			engSDHIndicatorSelected.setPosition(0, 14);
			engSDHIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc3Selected.addChild("indicator", engSDHIndicatorSelected);
			Drawable layer229 = ResourceLoader.getImage("square_hl");
			layer229.setPosition(16, 13);
			skinnedWidgetRsrc3Selected.addChild("layer_229", layer229);
			subtitleList.addItem(new SkinnedWidget("eng_SDH_", 233, 41,
					skinnedWidgetRsrc3Normal, skinnedWidgetRsrc3Selected));
			// This label contains a line break, so this row and the next use a height of 76
			// instead of 41 for both owners, the label and the widget. The label is middle-aligned
			// in the taller box. The indicator stays at y=14 and the highlight at y=13, so those
			// two sit near the top of the row rather than its middle.
			ControlOwner skinnedWidgetRsrc4Normal = new ControlOwner(366, 76);
			RichText newtext142 = new RichText("Chinese Simplified/\n≥",
					FontLoader.getFont("text_normal_hdr"), 330, 76);
			newtext142.setPosition(36, 0);
			newtext142.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc4Normal.addChild("newtext_142", newtext142);
			Drawable zhoSMIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			zhoSMIndicatorNormal.setPosition(0, 14);
			zhoSMIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc4Normal.addChild("indicator", zhoSMIndicatorNormal);
			ControlOwner skinnedWidgetRsrc4Selected = new ControlOwner(366, 76);
			RichText newtext143 = new RichText("Chinese Simplified/\n≥",
					FontLoader.getFont("text_normal_hdr"), 330, 76);
			newtext143.setPosition(36, 0);
			newtext143.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc4Selected.addChild("newtext_143", newtext143);
			Drawable zhoSMIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			zhoSMIndicatorSelected.setPosition(0, 14);
			zhoSMIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc4Selected.addChild("indicator", zhoSMIndicatorSelected);
			Drawable layer230 = ResourceLoader.getImage("square_hl");
			layer230.setPosition(16, 13);
			skinnedWidgetRsrc4Selected.addChild("layer_230", layer230);
			subtitleList.addItem(new SkinnedWidget("zho_NOR_SM_", 366, 76,
					skinnedWidgetRsrc4Normal, skinnedWidgetRsrc4Selected));
			// Second two-line row, same 76-pixel height; 378 - 36 = 342 label width.
			ControlOwner skinnedWidgetRsrc5Normal = new ControlOwner(378, 76);
			RichText newtext144 = new RichText("Chinese Traditional/\n≦",
					FontLoader.getFont("text_normal_hdr"), 342, 76);
			newtext144.setPosition(36, 0);
			newtext144.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc5Normal.addChild("newtext_144", newtext144);
			Drawable zhoTMIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			zhoTMIndicatorNormal.setPosition(0, 14);
			zhoTMIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc5Normal.addChild("indicator", zhoTMIndicatorNormal);
			ControlOwner skinnedWidgetRsrc5Selected = new ControlOwner(378, 76);
			RichText newtext145 = new RichText("Chinese Traditional/\n≦",
					FontLoader.getFont("text_normal_hdr"), 342, 76);
			newtext145.setPosition(36, 0);
			newtext145.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc5Selected.addChild("newtext_145", newtext145);
			Drawable zhoTMIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			zhoTMIndicatorSelected.setPosition(0, 14);
			zhoTMIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc5Selected.addChild("indicator", zhoTMIndicatorSelected);
			Drawable layer231 = ResourceLoader.getImage("square_hl");
			layer231.setPosition(16, 13);
			skinnedWidgetRsrc5Selected.addChild("layer_231", layer231);
			subtitleList
					.addItem(new SkinnedWidget("zho_NOR_TM_", 378, 76,
							skinnedWidgetRsrc5Normal, skinnedWidgetRsrc5Selected));
			// French row, back to 41 high: 147 - 36 = 111 label width.
			ControlOwner skinnedWidgetRsrc6Normal = new ControlOwner(147, 41);
			RichText newtext146 = new RichText("French", FontLoader
					.getFont("text_normal_hdr"), 111, 41);
			newtext146.setPosition(36, 0);
			newtext146.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc6Normal.addChild("newtext_146", newtext146);
			Drawable fraNorIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			fraNorIndicatorNormal.setPosition(0, 14);
			fraNorIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc6Normal.addChild("indicator", fraNorIndicatorNormal);
			ControlOwner skinnedWidgetRsrc6Selected = new ControlOwner(147, 41);
			RichText newtext147 = new RichText("French", FontLoader
					.getFont("text_normal_hdr"), 111, 41);
			newtext147.setPosition(36, 0);
			newtext147.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc6Selected.addChild("newtext_147", newtext147);
			Drawable fraNorIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			fraNorIndicatorSelected.setPosition(0, 14);
			fraNorIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc6Selected.addChild("indicator", fraNorIndicatorSelected);
			Drawable layer232 = ResourceLoader.getImage("square_hl");
			layer232.setPosition(16, 13);
			skinnedWidgetRsrc6Selected.addChild("layer_232", layer232);
			subtitleList.addItem(new SkinnedWidget("fra_NOR_", 147, 41,
					skinnedWidgetRsrc6Normal, skinnedWidgetRsrc6Selected));
			// The Korean label has no line break, so this row keeps the 41-pixel height; 244 - 36
			// = 208.
			ControlOwner skinnedWidgetRsrc7Normal = new ControlOwner(244, 41);
			RichText newtext148 = new RichText("Korean/≲", FontLoader
					.getFont("text_normal_hdr"), 208, 41);
			newtext148.setPosition(36, 0);
			newtext148.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc7Normal.addChild("newtext_148", newtext148);
			Drawable korNorIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			korNorIndicatorNormal.setPosition(0, 14);
			korNorIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc7Normal.addChild("indicator", korNorIndicatorNormal);
			ControlOwner skinnedWidgetRsrc7Selected = new ControlOwner(244, 41);
			RichText newtext159 = new RichText("Korean/≲", FontLoader
					.getFont("text_normal_hdr"), 208, 41);
			newtext159.setPosition(36, 0);
			newtext159.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc7Selected.addChild("newtext_159", newtext159);
			Drawable korNorIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			korNorIndicatorSelected.setPosition(0, 14);
			korNorIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc7Selected.addChild("indicator", korNorIndicatorSelected);
			Drawable layer233 = ResourceLoader.getImage("square_hl");
			layer233.setPosition(16, 13);
			skinnedWidgetRsrc7Selected.addChild("layer_233", layer233);
			subtitleList.addItem(new SkinnedWidget("kor_NOR_", 244, 41,
					skinnedWidgetRsrc7Normal, skinnedWidgetRsrc7Selected));
			// Spanish row: 161 - 36 = 125 label width.
			ControlOwner skinnedWidgetRsrc8Normal = new ControlOwner(161, 41);
			RichText newtext160 = new RichText("Spanish", FontLoader
					.getFont("text_normal_hdr"), 125, 41);
			newtext160.setPosition(36, 0);
			newtext160.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc8Normal.addChild("newtext_160", newtext160);
			Drawable spaNorIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			spaNorIndicatorNormal.setPosition(0, 14);
			spaNorIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc8Normal.addChild("indicator", spaNorIndicatorNormal);
			ControlOwner skinnedWidgetRsrc8Selected = new ControlOwner(161, 41);
			RichText newtext161 = new RichText("Spanish", FontLoader
					.getFont("text_normal_hdr"), 125, 41);
			newtext161.setPosition(36, 0);
			newtext161.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc8Selected.addChild("newtext_161", newtext161);
			Drawable spaNorIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			spaNorIndicatorSelected.setPosition(0, 14);
			spaNorIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc8Selected.addChild("indicator", spaNorIndicatorSelected);
			Drawable layer234 = ResourceLoader.getImage("square_hl");
			layer234.setPosition(16, 13);
			skinnedWidgetRsrc8Selected.addChild("layer_234", layer234);
			subtitleList.addItem(new SkinnedWidget("spa_NOR_", 161, 41,
					skinnedWidgetRsrc8Normal, skinnedWidgetRsrc8Selected));
			// Thai row, the last list item: 178 - 36 = 142 label width, 41 high.
			ControlOwner skinnedWidgetRsrc9Normal = new ControlOwner(178, 41);
			RichText newtext168 = new RichText("Thai/≮", FontLoader
					.getFont("text_normal_hdr"), 142, 41);
			newtext168.setPosition(36, 0);
			newtext168.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc9Normal.addChild("newtext_168", newtext168);
			Drawable thaTXTIndicatorNormal = ResourceLoader.getImage("stream_indicator");
			thaTXTIndicatorNormal.setPosition(0, 14);
			thaTXTIndicatorNormal.setOpacity(0.0f);
			skinnedWidgetRsrc9Normal.addChild("indicator", thaTXTIndicatorNormal);
			ControlOwner skinnedWidgetRsrc9Selected = new ControlOwner(178, 41);
			RichText newtext169 = new RichText("Thai/≮", FontLoader
					.getFont("text_normal_hdr"), 142, 41);
			newtext169.setPosition(36, 0);
			newtext169.setVerticalAlignment(RichText.MIDDLE);
			skinnedWidgetRsrc9Selected.addChild("newtext_169", newtext169);
			Drawable thaTXTIndicatorSelected = ResourceLoader.getImage("stream_indicator");
			thaTXTIndicatorSelected.setPosition(0, 14);
			thaTXTIndicatorSelected.setOpacity(0.0f);
			skinnedWidgetRsrc9Selected.addChild("indicator", thaTXTIndicatorSelected);
			Drawable layer235 = ResourceLoader.getImage("square_hl");
			layer235.setPosition(16, 13);
			skinnedWidgetRsrc9Selected.addChild("layer_235", layer235);
			subtitleList.addItem(new SkinnedWidget("tha_TXT_", 178, 41,
					skinnedWidgetRsrc9Normal, skinnedWidgetRsrc9Selected));

			// The list is added before the arrows and buttons, so it comes first in the sequence
			// of addControl calls for everything after the title.
			addControl(subtitleList);
			// Each arrow is a single image in a 26x22 ArrowControl, with no separate hover or
			// pressed state.
			GlyphImage upArrowNormal = ResourceLoader.getImage("arrow_up");
			addControl(new ArrowControl("upArrow", 26, 22, upArrowNormal));
			GlyphImage downArrowNormal = ResourceLoader.getImage("arrow_down");
			addControl(new ArrowControl("downArrow", 26, 22,
					downArrowNormal));
			// Normal, hover and pressed each get their own identically configured RichText. x=161
			// with width 98 leaves 161 pixels on each side of the 420-wide button (161 + 98 + 161
			// = 420), so the centred text sits in the middle.
			RichText audioNormal = new RichText("Audio", FontLoader
					.getFont("text_normal_hdr"), 98, 41);
			audioNormal.setPosition(161, 0);
			audioNormal.setHorizontalAlignment(RichText.CENTER);
			audioNormal.setVerticalAlignment(RichText.MIDDLE);
			RichText audioHover = new RichText("Audio", FontLoader
					.getFont("text_normal_hdr"), 98, 41);
			audioHover.setPosition(161, 0);
			audioHover.setHorizontalAlignment(RichText.CENTER);
			audioHover.setVerticalAlignment(RichText.MIDDLE);
			RichText audioPressed = new RichText("Audio", FontLoader
					.getFont("text_normal_hdr"), 98, 41);
			audioPressed.setPosition(161, 0);
			audioPressed.setHorizontalAlignment(RichText.CENTER);
			audioPressed.setVerticalAlignment(RichText.MIDDLE);
			// The button is 42 high while each text state is 41 high.
			addControl(new SkinnedWidget("audioButton", 420, 42, audioNormal,
					audioHover, audioPressed));
			// A "bar_hl" image in a 78x9 ArrowControl follows each text button. Both selectors
			// make separate lookups of that same image name.
			GlyphImage audioSelectorSelected = ResourceLoader.getImage("bar_hl");
			addControl(new ArrowControl("audioSelector", 78, 9,
					audioSelectorSelected));
			// x=99 with width 221 leaves 99 pixels on the left and 100 on the right of the
			// 420-wide button, so this label sits one pixel left of true centre.
			RichText optsNormal = new RichText("Data Options", FontLoader
					.getFont("text_normal_hdr"), 221, 41);
			optsNormal.setPosition(99, 0);
			optsNormal.setHorizontalAlignment(RichText.CENTER);
			optsNormal.setVerticalAlignment(RichText.MIDDLE);
			RichText optsHover = new RichText("Data Options", FontLoader
					.getFont("text_normal_hdr"), 221, 41);
			optsHover.setPosition(99, 0);
			optsHover.setHorizontalAlignment(RichText.CENTER);
			optsHover.setVerticalAlignment(RichText.MIDDLE);
			RichText optsPressed = new RichText("Data Options", FontLoader
					.getFont("text_normal_hdr"), 221, 41);
			optsPressed.setPosition(99, 0);
			optsPressed.setHorizontalAlignment(RichText.CENTER);
			optsPressed.setVerticalAlignment(RichText.MIDDLE);
			addControl(new SkinnedWidget("Data_Options", 420, 42, optsNormal,
					optsHover, optsPressed));
			GlyphImage optsSelectorSelected = ResourceLoader.getImage("bar_hl");
			addControl(new ArrowControl("Data_Options_Selector", 78, 9,
					optsSelectorSelected));
		} catch (Exception e) {
			// init returns normally with whatever was added before the failure. The list is added
			// only after all nine rows are built, so a failure inside any row leaves out the whole
			// list along with every later control.
			e.printStackTrace();
		}
	}

	@Override
	public String getId() {
		// Ties this screen to MenuRegistry.subtitleMenuId.
		return MenuRegistry.subtitleMenuId;
	}
}
