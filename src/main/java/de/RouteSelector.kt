/*
 * Holds route-selection state for one address. The proxy list is resolved once through ProxyLookup
 * at construction, and hasNext reports whether untried proxies or postponed routes remain.
 * Selection walks an index through one batch of routes.
 */
package de

import okhttp3.internal.connection.RouteDatabase
import okhttp3.Address
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Route
import java.net.InetSocketAddress
import java.net.Proxy

class RouteSelector(
  val address: Address,
  val routeDatabase: RouteDatabase,
  call: Call,
  eventListener: EventListener,
) {
  val call: Call

  val eventListener: EventListener

  var proxies: List<Proxy> = emptyList()

  var nextProxyIndex = 0

  var inetSocketAddresses: List<InetSocketAddress> = emptyList()

  val postponedRoutes = mutableListOf<Route>()

  init {
    this.call = call
    this.eventListener = eventListener
    val url = address.url
    // The lookup reads routeSelector.address, which is already set because it is a constructor
    // property.
    proxies = ProxyLookup(this, address.proxy, url).invoke()
    nextProxyIndex = 0
  }

  /**
   * Stays true while nextProxyIndex has not reached the end of proxies, or while any route is
   * postponed.
   */
  operator fun hasNext(): Boolean = nextProxyIndex < proxies.size || postponedRoutes.isNotEmpty()

  class Selection(val routes: List<Route>) {
    var nextRouteIndex = 0

    operator fun hasNext(): Boolean = nextRouteIndex < routes.size
  }
}
