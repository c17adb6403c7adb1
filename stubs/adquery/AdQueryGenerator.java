package adquery;

import android.content.Context;

import adcallback.AdCallback;
import adformat.AdFormatType;

/** Stand-in for the SCAR ad adapter's signals generator interface that the app implements. */
public interface AdQueryGenerator {
    void generateQueryInfo(Context context, String id, AdFormatType format, AdCallback callback,
                           AdQueryOptions options);

    void generateDefaultQueryInfo(Context context, AdFormatType format, AdCallback callback,
                                  AdQueryOptions options);
}
