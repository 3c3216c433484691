package network

import android.net.NetworkCapabilities

object CapabilityMapper {
    /**
     * linkedMapOf keeps this order, so Wi-Fi over a VPN maps to ["wifi", "vpn"]; a network on no
     * listed transport gives an empty list, not ["none"].
     */
    private val names = linkedMapOf(
        NetworkCapabilities.TRANSPORT_WIFI to "wifi",
        NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
        NetworkCapabilities.TRANSPORT_VPN to "vpn",
        NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
        NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth"
    )

    // The names of the network's transports; ["none"] when there is no network.
    fun map(caps: NetworkCapabilities?): List<String> =
        if (caps == null) listOf("none") else names.filterKeys { caps.hasTransport(it) }.values.toList()
}
