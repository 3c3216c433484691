/*
 * Pairs a NetworkMonitor with a ResultSink as immutable properties.
 */
package connectivity

import app.network.NetworkMonitor
import channels.ResultSink

class NetworkHolder(val monitor: NetworkMonitor, val sink: ResultSink)
