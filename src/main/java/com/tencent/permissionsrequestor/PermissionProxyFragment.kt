/*
 * A fragment with no UI that hands a permission request to a PermissionDispatcher and passes the
 * dispatcher's listener events to three optional lambdas. requestPermissions stores the
 * permissions and the rationale flag, then dispatches at once if the fragment is attached, or
 * marks the request pending for onCreate to dispatch. onRequestPermissionsResult raises
 * isHandlingResult while it forwards grant results to the same dispatcher. That flag decides
 * whether shouldShowRequestPermissionRationale reports the caller's flag or the platform value. A
 * denial calls the denied lambda and removes the fragment.
 */
package com.tencent.permissionsrequestor

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment

import bili.PermissionDispatcher
import bili.PermissionPrompt

class PermissionProxyFragment: Fragment() {
    private lateinit var requestDispatcher: PermissionDispatcher

    private lateinit var permissions:Array<String>
    /**
     * Reported by shouldShowRequestPermissionRationale whenever no result is being handled.
     */
    private var showRationale = false
    /**
     * True only while onRequestPermissionsResult is running.
     */
    private var isHandlingResult = false

    private var requestCallback: ((request: PermissionPrompt.Request) -> Unit)? = null

    public fun getRequestCallback(): ((request: PermissionPrompt.Request) -> Unit)? {
        return requestCallback
    }

    public fun setRequestCallback(callback: ((request: PermissionPrompt.Request) -> Unit)?) {
        this.requestCallback = callback
    }

    private var onDeniedCallback: (() -> Unit)? = null

    public fun getOnDeniedCallback(): (() -> Unit)? {
        return onDeniedCallback
    }

    public fun setOnDeniedCallback(callback: (() -> Unit)?) {
        onDeniedCallback = callback
    }

    private var onResultCallback: ((result: Boolean) -> Unit)? = null

    public fun getResultCallback(): ((result: Boolean) -> Unit)? {
        return onResultCallback
    }

    public fun setResultCallback(callback: ((result: Boolean) -> Unit)?) {
        onResultCallback = callback
    }

    /**
     * Set when requestPermissions runs before the fragment is attached; onCreate dispatches the
     * request and then clears it.
     */
    private var pendingRequest = false

    private fun dispatchRequest() {
        // Returns quietly if requestPermissions was never called, because reading an unset
        // lateinit would throw.
        if (!this::permissions.isInitialized){
            return
        }
        // Created once and then reused, so handleResult reaches the dispatcher that made the
        // request.
        if (!this::requestDispatcher.isInitialized){
            requestDispatcher = PermissionDispatcher(this, listener)
        }
        requestDispatcher.request(permissions)
    }

    private fun removeFragment(){
        try {
            // Removes the fragment immediately, even after state is saved; with no activity the
            // chain does nothing, and any exception is dropped.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitNowAllowingStateLoss()
        } catch (e:Exception){
        }
    }

    private val listener = object : PermissionDispatcher.Listener {
        override fun onRequest(request: PermissionPrompt.Request) {
            requestCallback?.invoke(request)
        }

        // Only a denial removes the fragment; onResult leaves it attached.
        override fun onDenied() {
            onDeniedCallback?.invoke();
            removeFragment()
        }

        override fun onResult(result: Boolean) {
            onResultCallback?.invoke(result)
        }
    }

    public fun requestPermissions(permissions: Array<String>, showRationale:Boolean){
        this.showRationale = showRationale
        this.permissions = permissions
        // Before attachment there is no host to request from, so the call waits for onCreate.
        if (isAdded) {
            dispatchRequest()
        } else {
            pendingRequest = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 如果 Fragment 未初始化并且需要处理挂起的权限请求，立即处理
        if (pendingRequest) {
            dispatchRequest()
            pendingRequest = false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        isHandlingResult = true
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (this::requestDispatcher.isInitialized){
            requestDispatcher.handleResult(requestCode, grantResults)
        }
        isHandlingResult = false
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        val superVal = super.shouldShowRequestPermissionRationale(permission)
        Log.d("PermissionDispatcher", "shouldShowRequestPermissionRationale super:$superVal")
        // if not in handlingResult, return showRationale , or return super
        val result = if (!isHandlingResult) showRationale else superVal
        Log.d("PermissionDispatcher", "shouldShowRequestPermissionRationale return :$result")
        return result
    }
}
