/*
 * Generic callback that receives a clicked item of type T.
 */
package br.com.velvilor.app.listeners;

public interface IOnItemClickListener<T> {

    void onClick(T output);

}
