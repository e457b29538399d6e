// Stand-in for appcompat-v7's AppCompatActivity, which no registry serves: BaseActivity's base,
// here a support-v4 FragmentActivity and nothing more.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
