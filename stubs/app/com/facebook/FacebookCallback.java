// Stand-in for the Facebook SDK's FacebookCallback, which no reachable registry serves: receives
// the outcome of a Facebook request.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
