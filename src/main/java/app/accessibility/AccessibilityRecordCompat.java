/*
 * Wraps an AccessibilityRecord and offers static setters that call the platform method only on SDK
 * levels that have it. Scroll maxima need SDK 15 and a virtual-descendant source needs SDK 16;
 * below those levels each call does nothing. Equality and hashing follow the wrapped record.
 */
package app.accessibility;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {
  private final AccessibilityRecord record;

  @Deprecated
  public AccessibilityRecordCompat(Object record) {
    // The argument must be an AccessibilityRecord or null; any other object makes the cast throw
    // ClassCastException.
    this.record = (AccessibilityRecord) record;
  }

  public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
    if (Build.VERSION.SDK_INT >= 15) {
      record.setMaxScrollX(maxScrollX);
    }
  }

  public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
    if (Build.VERSION.SDK_INT >= 15) {
      record.setMaxScrollY(maxScrollY);
    }
  }

  public static void setSource(AccessibilityRecord record, View source, int virtualDescendantId) {
    if (Build.VERSION.SDK_INT >= 16) {
      record.setSource(source, virtualDescendantId);
    }
  }

  @Deprecated
  public void setFromIndex(int fromIndex) {
    record.setFromIndex(fromIndex);
  }

  @Deprecated
  public void setToIndex(int toIndex) {
    record.setToIndex(toIndex);
  }

  @Override
  @Deprecated
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof AccessibilityRecordCompat)) {
      return false;
    }
    AccessibilityRecordCompat other = (AccessibilityRecordCompat) obj;
    // Two wrappers whose records are both null count as equal, which matches hashCode returning 0
    // for null.
    if (record == null) {
      if (other.record != null) {
        return false;
      }
    } else if (!record.equals(other.record)) {
      return false;
    }
    return true;
  }

  @Override
  @Deprecated
  public int hashCode() {
    return record == null ? 0 : record.hashCode();
  }
}
