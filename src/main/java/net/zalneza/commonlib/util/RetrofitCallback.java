/*
 * Abstract Retrofit callback base; subclasses implement the response methods, and an empty
 * unchecked exception type is nested inside.
 */
package net.zalneza.commonlib.util;

import retrofit2.Callback;

public abstract class RetrofitCallback<T> implements Callback<T> {

    /* Nested Types */
    public static final class HTTPErrorException extends RuntimeException {

    }

}
