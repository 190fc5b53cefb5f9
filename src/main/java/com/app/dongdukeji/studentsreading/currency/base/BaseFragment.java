/*
 * Base fragment whose onCreateView creates the helper objects, creates and attaches the presenter,
 * and inflates setview(). initlayoutview then runs in onViewCreated, once the root view exists,
 * and findviewById searches that root. onDestroyView detaches the presenter.
 */
package com.app.dongdukeji.studentsreading.currency.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.dongdukeji.studentsreading.currency.utils.SFUtils;
import com.app.dongdukeji.studentsreading.currency.utils.UrlManage;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;

/**
 * Fragment 基类：加载 setview() 的布局，创建 Presenter 并绑定本页
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected Context context;
    protected UtilsManage utilsManage;
    protected SFUtils sFutils;
    protected UrlManage urlManage;
    private View rootView;
    private P p;

    protected abstract P createP();

    protected abstract int setview();

    protected abstract void initlayoutview();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the host activity as the context. Every field set here is ready before
        // initlayoutview runs.
        context = getActivity();
        utilsManage = new UtilsManage(context);
        sFutils = new SFUtils(context);
        urlManage = new UrlManage(context);
        p = createP();
        if (p != null) {
            p.attachView(this);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(setview(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the root, so findviewById can find the layout's
        // views.
        initlayoutview();
    }

    protected View findviewById(int id) {
        // Searches only the view inflated in onCreateView.
        return rootView.findViewById(id);
    }

    public P getP() {
        return p;
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (p != null) {
            // The presenter is detached when the view is destroyed, not when the fragment is. The
            // next onCreateView creates and attaches a new presenter.
            p.detachView();
        }
    }
}
