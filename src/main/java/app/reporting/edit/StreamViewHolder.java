/*
 * Holds one stream row: a pin button and an editable label. bind fills both views and stores the
 * template id and stream index, on the holder and as tags on the pin button. The holder watches
 * its own text field and sends each finished edit to the LabelListener with that template id and
 * index.
 */
package app.reporting.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.widget.themed.PinButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

import swipe.SwipeViewHolder;

class StreamViewHolder extends RecyclerView.ViewHolder
        implements TextWatcher, SwipeViewHolder {

    /**
     * Stays -1 until bind runs; afterTextChanged ignores edits while it is negative.
     */
    private int index = -1;
    private String templateId;
    private final ThemedEditText titleEdit;
    //region ViewHolder
    final PinButton pinButton;
    private LabelListener listener;

    StreamViewHolder(View itemView, LabelListener listener) {
        super(itemView);
        pinButton = (PinButton) itemView.findViewById(R.id.pin);
        titleEdit = (ThemedEditText) itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    void bind(Pin pin, String title, String templateId, int index) {
        pinButton.setPin(pin);
        pinButton.setTag(R.id.tag_tmpl_id, templateId);
        pinButton.setTag(R.id.tag_index, index);

        this.templateId = templateId;
        this.index = index;

        // Removing the watcher while the text is set stops the bound title from being reported
        // back as a user edit.
        titleEdit.removeTextChangedListener(this);
        titleEdit.setText(title);
        titleEdit.addTextChangedListener(this);
    }

//endregion

    //region TextWatcher
    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null && index >= 0) {
            listener.onLabelEdited(s.toString(), templateId, index);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    //endregion

    public interface LabelListener {
        void onLabelEdited(String label, String templateId, int index);
    }

}
