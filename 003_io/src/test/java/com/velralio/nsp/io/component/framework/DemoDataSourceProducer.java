package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.framework.resource.DataSourceResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Returns the limit, the offset and the option it was given as the one record of the page.
 */
public class DemoDataSourceProducer extends AbstractGetDataSourceProducer {

    public DemoDataSourceProducer(AbstractBaseEndpoint endpoint) {
        super(endpoint);
    }

    @Override
    protected DataSourceResource getDataSource(File file, int limit, int offset, Map<String, Object> option) {
        Map<String, Object> record = new TreeMap<>(option);
        record.put("limit", limit);
        record.put("offset", offset);
        DataSourceResource resource = new DataSourceResource();
        resource.setData(new ArrayList<>());
        resource.getData().add(record);
        return resource;
    }
}
