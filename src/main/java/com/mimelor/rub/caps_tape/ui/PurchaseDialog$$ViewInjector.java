/*
 * Binds the ten view fields of a PurchaseDialog to views found in a source, and clears them again.
 * PurchaseDialog calls ButterKnife.inject with its inflated dialog layout, and that call runs
 * inject here. inject looks up each id with findRequiredView. It then casts the view to the
 * field's declared type with castView. The quoted field name in each call only labels the lookup
 * if it fails. reset sets the same fields back to null.
 */
package com.mimelor.rub.caps_tape.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mimelor.rub.caps_tape.R;

public class PurchaseDialog$$ViewInjector<T extends PurchaseDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // containerComplete is declared as a plain View, so it is assigned without a castView step.
    view = finder.findRequiredView(source, R.id.container_complete, "field 'containerComplete'");
    target.containerComplete = view;
    view = finder.findRequiredView(source, R.id.radio_videos, "field 'radioVideo'");
    target.radioVideo = finder.castView(view, R.id.radio_videos, "field 'radioVideo'");
    view = finder.findRequiredView(source, R.id.radio_science, "field 'radioScience'");
    target.radioScience = finder.castView(view, R.id.radio_science, "field 'radioScience'");
    // The field name and the id differ here: radioFull is bound to R.id.radio_complete, just as
    // titleTextFull and contentTextFull are bound to the "complete" ids.
    view = finder.findRequiredView(source, R.id.radio_complete, "field 'radioFull'");
    target.radioFull = finder.castView(view, R.id.radio_complete, "field 'radioFull'");
    view = finder.findRequiredView(source, R.id.title_videos, "field 'titleTextVideos'");
    target.titleTextVideos = finder.castView(view, R.id.title_videos, "field 'titleTextVideos'");
    view = finder.findRequiredView(source, R.id.title_science, "field 'titleTextScience'");
    target.titleTextScience = finder.castView(view, R.id.title_science, "field 'titleTextScience'");
    view = finder.findRequiredView(source, R.id.title_complete, "field 'titleTextFull'");
    target.titleTextFull = finder.castView(view, R.id.title_complete, "field 'titleTextFull'");
    view = finder.findRequiredView(source, R.id.description_videos, "field 'contentTextVideos'");
    target.contentTextVideos = finder.castView(view, R.id.description_videos, "field 'contentTextVideos'");
    view = finder.findRequiredView(source, R.id.description_science, "field 'contentTextScience'");
    target.contentTextScience = finder.castView(view, R.id.description_science, "field 'contentTextScience'");
    view = finder.findRequiredView(source, R.id.description_complete, "field 'contentTextFull'");
    target.contentTextFull = finder.castView(view, R.id.description_complete, "field 'contentTextFull'");
  }

  /**
   * Every field that inject sets is nulled here, so the views can be dropped while the target
   * object stays alive.
   */
  @Override public void reset(T target) {
    target.containerComplete = null;
    target.radioVideo = null;
    target.radioScience = null;
    target.radioFull = null;
    target.titleTextVideos = null;
    target.titleTextScience = null;
    target.titleTextFull = null;
    target.contentTextVideos = null;
    target.contentTextScience = null;
    target.contentTextFull = null;
  }
}
