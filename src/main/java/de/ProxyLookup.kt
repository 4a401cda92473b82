/*
 * Builds a route selector's proxy list. An explicit proxy is used alone; otherwise the address's
 * ProxySelector is asked about the URL's URI. A single NO_PROXY is the fallback when the URI has
 * no host or the selector returns null or nothing.
 */
package de

import okhttp3.HttpUrl
import okhttp3.internal.immutableListOf
import okhttp3.internal.toImmutableList
import java.net.Proxy

internal class ProxyLookup(
  val routeSelector: RouteSelector,
  val proxy: Proxy?,
  val url: HttpUrl
) : () -> List<Proxy>{
  override fun invoke(): List<Proxy> {
    val result = if (proxy != null) listOf(proxy) else {
      val uri = url.toUri()
      if (uri.host == null) {
        immutableListOf(Proxy.NO_PROXY)
      } else {
        val proxiesOrNull = routeSelector.address.proxySelector.select(uri)
        if (proxiesOrNull.isNullOrEmpty()) {
          immutableListOf(Proxy.NO_PROXY)
        } else {
          proxiesOrNull.toImmutableList()
        }
      }
    }
    return result
  }
}
