/*
 * Marker interface carrying the parameter non-null and check-return-value defaults.
 */
package annotations2;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@CheckReturnValue
interface NonnullDefaults {}
