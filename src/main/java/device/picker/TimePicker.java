/*
 * Fills a picker with hour or minute values chosen by timeMode and formats each one as two digits.
 * Modes 4 and 5 also put the special values -3 and -2 first, and the formatter shows these as two
 * option strings read from resources. The formatter gets the same mode as the list, so the values
 * and their labels agree.
 */
package device.picker;

import android.content.Context;

import app.resources.ResourceIds;

import ui.list.ItemListAdapter;

/**
 * List adapter for time values
 */
public final class TimePicker extends ItemListAdapter<Integer> {

    public TimePicker(Context context, int timeMode) {
        super(new TimeFormatter(timeMode, context.getString(ResourceIds.time_first_option), context.getString(ResourceIds.time_second_option)));
        fillValues(timeMode);
    }

    /**
     * The resulting lists are: mode 5 gives -3, -2, 12, 1 to 11; mode 4 gives -3, -2, 0 to 23;
     * mode 2 gives 0 to 23; modes 0 and 1 give 0 to 59; mode 3 gives 12, 1 to 11; any other mode
     * gives 0 to 11.
     */
    protected void fillValues(int timeMode) {
        // modes 5 and 4 start with the two special options -3 and -2
        if (timeMode == 5) {
            addItem(-3);
            addItem(-2);

            addItem(12);
            for (int i = 1; i < 12; i++) {
                addItem(i);
            }
        } else if (timeMode == 4) {
            addItem(-3);
            addItem(-2);

            for (int i = 0; i < 24; i++) {
                addItem(i);
            }
        } else {
            int maxValue;
            if (timeMode == 2) {
                maxValue = 24;
            } else if (timeMode == 0 || timeMode == 1) {
                maxValue = 60;
            } else {
                maxValue = 12;
            }
            for (int i = 0; i < maxValue; i++) {
                // In mode 3 the first slot holds 12 instead of 0, so a 12-hour list reads 12, 1,
                // ... 11.
                if (timeMode == 3 && i == 0) {
                    addItem(12);
                } else {
                    addItem(i);
                }
            }
        }
    }

    private static final class TimeFormatter implements ItemFormatter<Integer> {

        private final String firstPlaceholder;
        private final String secondPlaceholder;
        private final int mode;

        public TimeFormatter(int mode, String firstPlaceholder, String secondPlaceholder) {
            this.mode = mode;
            this.firstPlaceholder = secondPlaceholder;
            this.secondPlaceholder = firstPlaceholder;
        }

        @Override
        public String format(Integer item) {
            StringBuilder builder = new StringBuilder();
            if (mode == 4) {
                if (item < 0) {
                    if (item == -2) {
                        builder.append(firstPlaceholder);
                    } else if (item == -3) {
                        builder.append(secondPlaceholder);
                    }
                } else {
                    if (item < 10) {
                        builder.append('0');
                    }
                    builder.append(item);
                }
            } else if (mode == 5) {
                if (item < 0) {
                    if (item == -2) {
                        builder.append(firstPlaceholder);
                    } else if (item == -3) {
                        builder.append(secondPlaceholder);
                    }
                } else {
                    if (item == 0) {
                        item = 12;
                    }
                    if (item < 10) {
                        builder.append('0');
                    }
                    builder.append(item);
                }
            } else if (mode == 3) {
                if (item == 0) {
                    item = 12;
                }
                if (item < 10) {
                    builder.append('0');
                }
                builder.append(item);
            } else {
                if (item < 10) {
                    builder.append('0');
                }
                builder.append(item);
            }
            return builder.toString();
        }

    }

}
