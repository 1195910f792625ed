/*
 * Turns title start and stop notices into moves of the DiscManager2 state machine. TitleBoundXlet
 * calls deliverMessage over IXC, and on the PC simulator the EventBus calls receive with the codes
 * from listeningOn; both paths share onTitleStart and onTitleStop. On stop the current state is
 * stopped, and the IXC path also closes the media clock unless auto-resume is set and dispatches
 * onTitleBoundXletDestroyed to the screens.
 */
package com.lorlelin.radius;

import app.core.Logger;
import app.events.EventListener;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.display.SceneManager;
import app.ui.ScreenManager;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu3.PlaybackSubtitleState;

import java.rmi.RemoteException;

public class StandardMenuXletRemote implements EventListener, IXletMessenger
{

	// title stop and title start notifications
	private int[] notificiation = { 4557, 4556 };

	public void deliverMessage(int eventCode, int title) throws RemoteException
	{
		switch(eventCode)
		{
			case TitleEvent.TITLE_START:
				onTitleStart(title);
				break;
			case TitleEvent.TITLE_STOP:
				onTitleStop(title);
				// stop displaying the current state
				DiscManager2.getInstance().stopCurrentState();
				if(!SceneManager.autoResume)
					MediaClock.getInstance().close();

	            ScreenManager.getInstance().dispatchEvent(null, "onTitleBoundXletDestroyed");
				break;
			default:
				break;
		}
	}

	public boolean receive(int eventCode, Object data)
	{
		switch(eventCode)
		{
			case 4556:
				onTitleStart((Integer) data);
				break;
			case 4557:
				onTitleStop((Integer) data);
				// stop displaying the current state
				DiscManager2.getInstance().stopCurrentState();
				break;
			default:
				return true;
		}

		return false;
	}

    public int[] listeningOn()
    {
        return notificiation;
    }

	private void onTitleStart(int titleNum)
	{
		SceneManager.requestSceneFocus();
		Logger.debug("onTitleStart titleNum = " + titleNum);

		// Only title 0 with a current state gets special routing; every other case falls through
		// to jumpToStateChain.
		if(titleNum == 0)
		{
			{
				PlaybackState playbackState = DiscManager2.getInstance().getCurrentState();

				if(playbackState != null)
				{
					// After a forced trailer the player goes to the feature select card when that
					// option is on and the state is valid, else to the top menu checkpoint; this
					// branch does not return, so jumpToStateChain still runs.
					if("FORCED_TRAILER".equals(playbackState.getStateName()))
					{
						if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED && DiscManager2.getInstance().getState("FEATURE_SELECT_CARD").isValid())
						{
							DiscManager2.getInstance().gotoState("FEATURE_SELECT_CARD");
						} else
						{
							DiscManager2.getInstance().gotoState("TOP_MENU_CHECKPOINT");
						}
					} else
						if(playbackState.getRequiredTitle() != 0)
						{
							// Leaving VAM or trivia playback resets the main menu state first, and
							// a VAM play-all state also runs its exit patching; the cast expects a
							// PlaybackSubtitleState there.
							if(MenuUtility.isVamStateActive(playbackState, false) || MenuUtility.isFeatureTriviaState(playbackState))
							{
								DiscManager2.getInstance().getState("MAIN_MENU").resetState();
								
								if(MenuUtility.isVamPlayAllState(playbackState, false))
								{
									((PlaybackSubtitleState)playbackState).vamExitPatching();									
								}
							}

							MenuUtility.forceSubsOff = false;
							DiscManager2.getInstance().gotoState("MAIN_MENU");
							return;
						}
				}
			}
		}

		// force jump into the state chain
		DiscManager2.getInstance().jumpToStateChain();
	}

	private void onTitleStop(int titleNum)
	{
		Logger.debug("onTitleStop titleNum = " + titleNum);
		MenuUtility.logPlaybackExit();
		// close the current state
	}
}
