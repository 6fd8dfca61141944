/*
 * Stand-in for me.yokeyword.fragmentation.SupportFragment of the Fragmentation library (not served
 * by Maven Central), over androidx fragments: child fragments loaded side by side and switched by
 * showing one and hiding another, a lazy first-visible hook, and the back press handed down from
 * SupportActivity. Fragments are added under their class name as tag.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment {
    /** The activity this fragment is attached to. */
    protected FragmentActivity _mActivity;

    private Bundle savedState;
    private boolean lazyInitDone;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkLazyInit();
    }

    /** Called once, when this fragment is first visible to the user. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** The back press; return true when it was handled here. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The result that a fragment started for a result sets when it closes. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Adds all toFragments as children into containerId and hides all but the one at
     * showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment fragment = toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows showFragment and hides hideFragment (both added by the same manager). */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment) return;
        FragmentTransaction transaction = showFragment.getParentFragmentManager().beginTransaction()
                .show(showFragment);
        if (hideFragment != null) transaction.hide(hideFragment);
        transaction.commitAllowingStateLoss();
    }

    /** This fragment's child of class fragmentClass, or null. */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    private boolean isSupportVisible() {
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (!fragment.isResumed() || fragment.isHidden()) return false;
        }
        return true;
    }

    private void checkLazyInit() {
        if (!isSupportVisible()) return;
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
        // Children that waited for this fragment to show may now be visible themselves.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) ((SupportFragment) child).checkLazyInit();
        }
    }

    /** Hands the back press to the visible fragment of manager, its visible children first. */
    static boolean dispatchBackPressed(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isResumed() && !fragment.isHidden()) {
                return dispatchBackPressed(fragment.getChildFragmentManager())
                        || ((SupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }
}
