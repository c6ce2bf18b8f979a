/*
 * setData takes a value of any type; getData hands a result and an error to an OnCompleteListener.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface IModel 
{
    public <T> void setData(T data);
    public void getData(OnCompleteListener cb);

    public interface OnCompleteListener<T, D> 
    {
        public void onComplete(T result, D error);
    }
}
