/*
 * Captures the generic type List<Channel> so Gson can build typed channel lists instead of plain
 * maps.
 */
package rs.evnorex.daljinac.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rs.evnorex.daljinac.model.Channel;

final class ListTypeToken extends TypeToken<List<Channel>> {
}
