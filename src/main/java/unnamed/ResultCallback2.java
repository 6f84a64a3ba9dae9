/*
 * A single-method callback that passes one untyped result object.
 */
package unnamed;

/**
 * 带一个结果参数的回调。
 */
public interface ResultCallback2 {

    void onResult(Object o);
}
