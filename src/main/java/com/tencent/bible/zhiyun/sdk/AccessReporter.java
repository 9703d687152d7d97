/*
 * Static entry point that builds the single shared collector from a StatsConfig and forwards
 * records to it; obtainRecord and report throw IllegalStateException until initialize has run.
 */
package com.tencent.bible.zhiyun.sdk;

import android.content.Context;

import bili.StatsConfig;

public class AccessReporter
{
    
    private static AccessCollector instance;

    
    private static void checkInitialized()
    {
    	if (instance == null)
    	{
    		throw new IllegalStateException("You must call initialize method first.");
    	}
    }

    public static ReportRecord obtainRecord(String cmd)
    {
        checkInitialized();
    	ReportRecord record = instance.newRecord();
        record.setCommandId(cmd);
        return record;
    }
    
    public static void initialize(Context context, StatsConfig config)
    {
    	AccessCollector.Client client = new AccessCollector.Client();
        client.setPlatform(config.getAppId());
        client.setReleaseVersion(config.getVersion(context));
        client.setBuild(config.getChannel());
        client.setQua(StatsConfig.getVersionCode(context));
        instance = new AccessCollector(context, config.getInterval());
        instance.setClient(client);
        instance.setBatchSize(config.getCountLimit());
        
        // 采样概率
        float sampleRate = config.getSampleRate();
        if(sampleRate > 0 && sampleRate <= 1){
        	// The sample rate becomes a divisor by rounding its reciprocal: 0.25 gives 4 and 0.3
        	// gives 3. Rates outside (0, 1] leave the collector's default of 10.
        	int freq = Math.round(1 / sampleRate);
        	instance.setFrequency(freq);
       }
    }


    public static void report(ReportRecord record)
    {
        checkInitialized();
        instance.addRecord(record);
    }
}
