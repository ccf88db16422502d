/*
 * Forwards each geofence WebSocket message and its topic to the stock view model, which is looked
 * up from ViewModelCenter on every call.
 */
package unnamed

import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp

class GeofenceMessageDispatcher {

    fun dispatch(topicName: String, geofenceMessage: GeofenceWebSocketResp) {
        val stockViewModel: StockViewModel = ViewModelCenter.getStockViewModel()
        stockViewModel.dispatch(topicName, geofenceMessage)
    }

}
