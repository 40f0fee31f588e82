/*
 * A tree node with no descendants: getDescendants returns the immutable empty set on every call.
 */
package lifecycle;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import com.bumptech.glide.h_2;

final class EmptyRequestManagerTreeNode implements RequestManagerTreeNode {

  @NonNull
  @Override
  public Set<h_2> getDescendants() {
    return Collections.emptySet();
  }
}
