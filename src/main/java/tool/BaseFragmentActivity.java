package tool;

import androidx.fragment.app.FragmentActivity;

/** Base of the screens that show fragments (the bottom sheets). */
public class BaseFragmentActivity extends FragmentActivity {
}
