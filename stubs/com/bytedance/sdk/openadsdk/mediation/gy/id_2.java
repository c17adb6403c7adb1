/*
 * Every builder setter ignores its values and returns the same builder; hwn() builds an empty
 * config.
 */
package com.bytedance.sdk.openadsdk.mediation.gy;

/** Stand-in for a Pangle mediation load config and its builder, which takes any value. */
public class id_2 {

    public static class hwn {
        public hwn hwn(Object value) {
            return this;
        }

        public hwn hwn(Object first, Object second) {
            return this;
        }

        public hwn gy(Object value) {
            return this;
        }

        public hwn lb(Object value) {
            return this;
        }

        public hwn fyz(Object value) {
            return this;
        }

        public hwn zh(Object value) {
            return this;
        }

        public hwn id(Object value) {
            return this;
        }

        public hwn tes(Object value) {
            return this;
        }

        public id_2 hwn() {
            return new id_2();
        }
    }
}
