/*
 * Base for fragments that are backed by one ViewModel, whose class each subclass names through
 * providerVMClass.
 */
package com.velmezo.banana.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Runs initData, then initView, once the view exists; the helpers act on the host BaseActivity. */
abstract class BaseViewModelFragment<VM : ViewModel> : Fragment() {
    protected lateinit var viewModel: VM

    abstract fun layoutId(): Int
    abstract fun providerVMClass(): Class<VM>
    abstract fun initView()
    abstract fun initData()
    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment and fetched before initData and initView, so
        // both can use viewModel; reading it any earlier throws, because the field is lateinit.
        viewModel = ViewModelProvider(this).get(providerVMClass())
        initData()
        initView()
    }

    fun bgAlpha(alpha: Float) {
        (activity as? BaseActivity)?.bgAlpha(alpha)
    }

    /**
     * These helpers act only when the given context is a BaseActivity. A null context or any other
     * host makes the call do nothing; bgAlpha and hideLoading use the fragment's own activity
     * instead.
     */
    fun showToastSuccess(context: Context?, msg: String) {
        (context as? BaseActivity)?.showToastSuccess(msg)
    }

    fun showToastFailure(context: Context?, msg: String) {
        (context as? BaseActivity)?.showToastFailure(msg)
    }

    fun showLoading(context: Context?) {
        (context as? BaseActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }
}
