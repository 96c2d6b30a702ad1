/*
 * Looks up the news WebView by id in the given source and stores it in NewsNetActivity.mNewsWeb;
 * reset clears that field again.
 */
package com.sytero.xsdcarmanage.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class NewsNetActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.NewsNetActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_web, "field 'mNewsWeb'");
    target.mNewsWeb = (WebView) view;
  }

  public static void reset(com.sytero.xsdcarmanage.activity.NewsNetActivity target) {
    target.mNewsWeb = null;
  }
}
