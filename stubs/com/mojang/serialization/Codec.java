// Stand-in for DataFixerUpper's Codec (com.mojang:datafixerupper, not served here): turns a value
// into the form a DynamicOps builds, and back.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
