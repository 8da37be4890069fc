package com.didi.dimina.container.secondparty.citydata;

import com.didi.dimina.container.service.CityDataService;

/**
 * Implementation of CityDataService that retrieves city data from CityDataManager
 */
public class DiminaCityDataService implements CityDataService {
    @Override
    public String getCityData() {
        // Reads CityDataManager on every call; nothing is cached in this class.
        return CityDataManager.getCityData();
    }
}
