/*
 * Binds the slider screen's views into a SliderEditActivity after the parent injector has bound
 * the shared color-editing views. The min and max fields and the range-mapping button are looked
 * up by id, cast and stored on the target, and the button's clicks go to onRangeSwitched. reset
 * runs the parent reset first and then nulls the same three fields.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

public class SliderEditActivity$$ViewInjector<T extends SliderEditActivity> extends AbstractColorEditActivity$$ViewInjector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edit_min, "field 'editMin'");
    target.editMin = finder.castView(view, R.id.edit_min, "field 'editMin'");
    view = finder.findRequiredView(source, R.id.edit_max, "field 'editMax'");
    target.editMax = finder.castView(view, R.id.edit_max, "field 'editMax'");
    // The description names both the field and the click method, so a missing view reports
    // everything that depended on it.
    view = finder.findRequiredView(source, R.id.btn_range_mapping, "field 'switchButton' and method 'onRangeSwitched'");
    target.switchButton = finder.castView(view, R.id.btn_range_mapping, "field 'switchButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onRangeSwitched();
        }
      }
    );
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.editMin = null;
    target.editMax = null;
    target.switchButton = null;
  }
}
