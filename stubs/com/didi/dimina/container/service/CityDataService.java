/* Stand-in for the mini-program container SDK (outside code): city data service that the host plugs in. */
package com.didi.dimina.container.service;

public interface CityDataService {
    String getCityData();
}
