/*
 * Builds the display form of an image feed from a FeedItem. Formatted link text comes from f_text
 * and f_links. Parallel lists of image URLs and sizes come from the f_content JSON array, and the
 * first image's width and height are kept. getForm is declared to return Object but builds and
 * returns a PhotoForm.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import bili.DensityUtil;
import bili.GameToolsManager;
import bili.TextFormatter;

import com.tencent.gamehelper.model.FeedItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoForm implements Serializable {

  public int width; //第一张图
  public int height;
  public List<String> thumbnail = new ArrayList<>();
  public List<String> original = new ArrayList<>();
  public List<String> normal = new ArrayList<>();
  public List<Long> originalSize = new ArrayList<>();
  public CharSequence text;

  public static Object getForm(FeedItem feedItem) {
    PhotoForm form = new PhotoForm();

    boolean hasText = !TextUtils.isEmpty(feedItem.f_text);
    // An f_links value of "[]" counts as having no links.
    boolean hasLinks = !(TextUtils.isEmpty(feedItem.f_links) || feedItem.f_links.equals("[]"));

    if (hasText || hasLinks) {
      // The same 23dp value, converted to pixels, is passed for both size arguments.
      int reHot = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 23.0F);
      form.text = TextFormatter.formatLinkText(feedItem.f_text, feedItem.f_links, reHot, reHot);
      // text is wrapped in a SpannableStringBuilder, so whenever it is set it is always that type.
      SpannableStringBuilder ssb = new SpannableStringBuilder();
      ssb.append(form.text);
      form.text = ssb;
    }
    if (!TextUtils.isEmpty(feedItem.f_content)) {

      JSONArray array = null;
      try {
        array = new JSONArray(feedItem.f_content);
      } catch (JSONException e) {
        e.printStackTrace();
      }


      if (array != null && array.length() > 0) {
        // 100x100 is a provisional value. The first element always overwrites it, with 0 when its
        // width or height key is missing.
        form.width = 100;
        form.height = 100;

        // Index i of thumbnail, original, normal and originalSize describes the same image.
        // original holds the "base" URL, while normal holds the "original" URL.
        for (int i = 0, size = array.length(); i < size; i++) {
          JSONObject o = array.optJSONObject(i);
          form.thumbnail.add(o.optString("thumb"));
          form.original.add(o.optString("base"));
          form.originalSize.add(o.optLong("baseSize"));
          form.normal.add(o.optString("original"));

          if (i == 0) {
            form.width = o.optInt("width");
            form.height = o.optInt("height");
          }

        }
      }
    }

    return form;
  }

  @Override
  public String toString() {
    return "PhotoForm{" +
        "width=" + width +
        ", height=" + height +
        ", thumbnail=" + thumbnail +
        ", original=" + original +
        ", normal=" + normal +
        ", originalSize=" + originalSize +
        ", text=" + text +
        '}';
  }
}
