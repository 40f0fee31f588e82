/*
 * Binds SwitchTextLayout's three injected fields: inject finds each required view by id in the
 * source, casts it to the field's type and stores it in the target, and reset sets the same fields
 * back to null.
 */
package com.zenbefen.android.widget.themed.switcher;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import cc.zenbefen.R;

public class SwitchTextLayout$$ViewInjector<T extends SwitchTextLayout> implements Injector<T> {
  /**
   * The description string names the field in the error ButterKnife raises when a view is missing
   * or has the wrong type.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    target.switchButton = (SwitchButton) finder.castView(finder.findRequiredView(source, R.id.switch_button, "field 'switchButton'"), R.id.switch_button, "field 'switchButton'");
    target.switchPromptLeft = (TextView) finder.castView(finder.findRequiredView(source, R.id.switch_prompt_left, "field 'switchPromptLeft'"), R.id.switch_prompt_left, "field 'switchPromptLeft'");
    target.switchPromptRight = (TextView) finder.castView(finder.findRequiredView(source, R.id.switch_prompt_right, "field 'switchPromptRight'"), R.id.switch_prompt_right, "field 'switchPromptRight'");
  }

  @Override public void reset(T target) {
    target.switchButton = null;
    target.switchPromptLeft = null;
    target.switchPromptRight = null;
  }
}
