/*
 * Abstract subclass of BaseActivity that adds no members or behaviour.
 */
package com.te.android.base;

public abstract class NoActionBarActivity extends BaseActivity {

}
