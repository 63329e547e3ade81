/*
 * A callback base whose four hooks all default to empty bodies, so subclasses override only the
 * ones they need.
 */
package com.bratebex.change_icon.datamodel;

public abstract class MyCallBack<T> {

    public void onStart(){

    }

    public void onSuccess(T t){

    }

    public void onFail(String msg){

    }

    public void onFinish(){

    }

}
