/*
 * Stand-in for me.yokeyword.fragmentation.SupportActivity of the Fragmentation library (not served
 * by Maven Central), over androidx fragments: an activity that hosts SupportFragments and hands the
 * back press to the visible one.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Puts the first fragment into the container containerId. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * The visible fragment (its visible children first) gets the back press; when none takes it
     * (onBackPressedSupport() returns false), the activity pops its back stack or finishes.
     */
    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBackPressed(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }
}
