package app.base;

import androidx.fragment.app.Fragment;

/**
 * A plain screen fragment that does not talk to the server; it reports to its activity through
 * the listener interfaces the activity implements.
 */
public abstract class SimpleFragment extends Fragment {
}
