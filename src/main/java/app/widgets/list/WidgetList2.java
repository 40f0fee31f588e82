/*
 * Holds a set of SimpleWidgetEditActivity values and hands out a WidgetListView snapshot. The
 * snapshot gathers the non-null first, second, third or fourth CallbackResult of each element. Set
 * behaviour comes from ValueSet; this class adds construction from varargs, cloning and the
 * snapshot view.
 */
package app.widgets.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import y.CallbackResult;
import y.ValueSet;

public final class WidgetList2 extends ValueSet<SimpleWidgetEditActivity> {

    public WidgetList2(SimpleWidgetEditActivity... values) {
        addAll(Arrays.asList(values));
    }

    public static WidgetList2 createEmpty() {
        return new WidgetList2();
    }

    @Override
    public ValueSet<SimpleWidgetEditActivity> clone() {
        WidgetList2 clone = createEmpty();
        clone.addAll(getAll());
        return clone;
    }

    public WidgetListView newCollector() {
        return new WidgetListView(getAll());
    }

    public static final class WidgetListView {

        private final List<SimpleWidgetEditActivity> widgets = new ArrayList<>();

        /**
         * Copies the given elements into its own list, so later changes to the set do not show up
         * in this view.
         */
        WidgetListView(List<SimpleWidgetEditActivity> widgets) {
            for (SimpleWidgetEditActivity widget : widgets) {
                this.widgets.add(widget);
            }
        }

        /**
         * Walks the elements in list order and skips null results. The returned list can therefore
         * be shorter than the element count, or empty.
         */
        public List<CallbackResult> collectFirst() {
            List<CallbackResult> resources = new ArrayList<>();
            for (SimpleWidgetEditActivity widget : widgets) {
                CallbackResult first = widget.getFirst();
                if (first != null) {
                    resources.add(first);
                }
            }
            return resources;
        }

        /**
         * Follows the same rule as collectFirst, using each element's second result.
         */
        public List<CallbackResult> collectSecond() {
            List<CallbackResult> resources = new ArrayList<>();
            for (SimpleWidgetEditActivity widget : widgets) {
                CallbackResult first = widget.getSecond();
                if (first != null) {
                    resources.add(first);
                }
            }
            return resources;
        }

        /**
         * Follows the same rule, using each element's third result.
         */
        public List<CallbackResult> collectThird() {
            List<CallbackResult> resources = new ArrayList<>();
            for (SimpleWidgetEditActivity widget : widgets) {
                CallbackResult first = widget.getThird();
                if (first != null) {
                    resources.add(first);
                }
            }
            return resources;
        }

        public List<CallbackResult> collectFourth() {
            List<CallbackResult> resources = new ArrayList<>();
            for (SimpleWidgetEditActivity widget : widgets) {
                CallbackResult first = widget.getFourth();
                if (first != null) {
                    resources.add(first);
                }
            }
            return resources;
        }
    }
}
