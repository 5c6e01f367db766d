// Stand-in for Minecraft's ItemStack: an item and a count, written by its codec as {"id", "count"}.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    /** An empty stack, an unknown id or a malformed value gives an error result, as in the game. */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            if (stack.method_7960()) return DataResult.error();
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(stack.item.id()));
            map.put("count", ops.createInt(stack.count));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            class_1792 item = ops.get(input, "id").result().flatMap(id -> ops.getStringValue(id).result())
                    .map(class_1802::byId).orElse(null);
            // A missing count means one, as the game reads it.
            int count = ops.get(input, "count").result()
                    .map(c -> ops.getNumberValue(c).result().map(Number::intValue).orElse(0)).orElse(1);
            return item == null || count < 1 ? DataResult.error() : DataResult.success(new class_1799(item, count));
        }
    };

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return item == null || count <= 0; }

    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count); }

    @Override
    public String toString() { return method_7960() ? "empty" : item.id() + " x" + count; }
}
