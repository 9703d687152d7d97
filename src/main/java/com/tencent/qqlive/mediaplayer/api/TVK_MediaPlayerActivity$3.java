/*
 * Handles controller clicks for a media player activity. Both back buttons, normal and full
 * screen, stop playback when a player exists and then close the activity, while the other
 * callbacks do nothing.
 */
package com.tencent.qqlive.mediaplayer.api;

class TVK_MediaPlayerActivity$3
  implements TVK_IMediaPlayer$OnControllerClickListener
{
  /**
   * The activity this listener acts on, set once by the constructor.
   */
  final TVK_MediaPlayerActivity activity;

  TVK_MediaPlayerActivity$3(TVK_MediaPlayerActivity paramTVK_MediaPlayerActivity)
  {
    activity = paramTVK_MediaPlayerActivity;
  }

  @Override
  public void onAttationClick(TVK_PlayerVideoInfo paramTVK_PlayerVideoInfo)
  {
  }

  @Override
  public void onBackClick(TVK_PlayerVideoInfo paramTVK_PlayerVideoInfo)
  {
	  // The player may not exist yet, so it is checked before stop; finish runs either way.
	  if(activity.mediaplayer != null)
	  {
		  activity.mediaplayer.stop();
	  }
	  activity.finish();
  }

  @Override
  public void onBackOnFullScreenClick(TVK_PlayerVideoInfo paramTVK_PlayerVideoInfo)
  {
	  if(activity.mediaplayer != null)
	  {
		  activity.mediaplayer.stop();
	  }
	  activity.finish();    
  }

  @Override
  public void onCacheClick(TVK_PlayerVideoInfo paramTVK_PlayerVideoInfo)
  {
  }

  @Override
  public void onFeedbackClick(TVK_PlayerVideoInfo paramTVK_PlayerVideoInfo)
  {
  }

  @Override
  public void onFullScreenClick(TVK_PlayerVideoInfo paramTVK_PlayerVideoInfo)
  {
  }

  @Override
  public void onReopenClick(TVK_NetVideoInfo$RecommadInfo paramRecommadInfo)
  {
  }
}
