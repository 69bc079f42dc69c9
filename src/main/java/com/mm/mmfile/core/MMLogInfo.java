package com.mm.mmfile.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of every log record: the businesses it applies to and a JSON header.
 */
public class MMLogInfo {
    private final List<String> businesses;
    private final String commonInfo;

    public MMLogInfo(List<String> businesses, String commonInfo) {
        this.businesses = businesses == null ? new ArrayList<>() : new ArrayList<>(businesses);
        this.commonInfo = commonInfo;
    }

    public List<String> getBusinesses() {
        return businesses;
    }

    public String getCommonInfo() {
        return commonInfo;
    }
}
