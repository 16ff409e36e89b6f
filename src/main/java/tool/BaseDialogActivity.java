package tool;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the screens that show dialog fragments such as the colour picker. */
public class BaseDialogActivity extends AppCompatActivity {
}
