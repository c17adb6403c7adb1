package annotations2;

import hn.j_2;

/**
 * Declares no members and serves only to carry the two annotations above.
 */
@j_2
@wb.b_2
interface NullableDefaults {}
