/*
 * Hands out numbers from named sequences held by SequenceNumbersDao, caching a block of upcoming
 * values per name in memory so most calls avoid the database. getNext first polls the name's queue
 * without locking. On a miss it locks the service and checks the queue again. It then fetches the
 * current row from the DAO, inside a DataSourceScope when a selector is set. It returns the row's
 * current value and queues the following values by the row's step and cache size. reset and the
 * refill both lock the instance, so a reset does not run during a refill.
 */
package com.velralio.nsp.common.service;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.dao.SequenceNumbersDao;
import com.velralio.nsp.common.dto.SequenceNumberDto;
import com.velralio.nsp.common.jdbc.spring.DataSourceScope;
import com.velralio.nsp.common.jdbc.spring.DataSourceSelector;

import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SequenceNumberService
{
    protected final Logger applicationLogger = LoggerFactory.getLogger(getClass());

    private SequenceNumbersDao sequenceNumbersDao;
    
    private DataSourceSelector dataSourceSelector = null;
    
    public void setDataSourceSelector(DataSourceSelector dataSourceSelector)
    {
        this.dataSourceSelector = dataSourceSelector;
    }
    
    @Autowired
    public void setSequenceNumbersDao(SequenceNumbersDao sequenceNumbersDao)
    {
        this.sequenceNumbersDao = sequenceNumbersDao;
    }

    protected SequenceNumbersDao getSequenceNumbersDao()
    {
        return this.sequenceNumbersDao;
    }

    /**
     * One queue per sequence name; queues are created lazily by getQueue and only cleared, never
     * removed.
     */
    private ConcurrentMap<String, ConcurrentLinkedQueue<Long>> sequences = new ConcurrentHashMap<String, ConcurrentLinkedQueue<Long>>();

    public synchronized void reset(String sequenceName)
    {
        ConcurrentLinkedQueue<Long> queue = sequences.get(sequenceName);

        if (queue != null)
        {
            // Dropping the cached values makes the next getNext go to the DAO again after its
            // reset.
            queue.clear();
        }
        
        this.sequenceNumbersDao.reset(sequenceName);
    }
    
    public void insert(SequenceNumberDto dto)
    {
        try
        {
            this.getSequenceNumbersDao().insert(dto);
        }
        catch (Exception e)
        {
            // Failures are logged at info level and not rethrown, so callers cannot tell whether
            // the row was inserted.
            this.applicationLogger.info(e.getMessage(), e);
        }
    }

    public <T> T getNext(String sequenceName, Class<T> clazz)
    {
        long ret = this.getNext(sequenceName);

        return Converters.getDefault().convertObject(ret, clazz);
    }

    public int getNextInt(String sequenceName)
    {
        // A narrowing cast: values beyond the int range wrap silently.
        return (int) this.getNext(sequenceName);
    }

    public long getNext(String sequenceName)
    {
        ConcurrentLinkedQueue<Long> queue = this.getQueue(sequenceName);

        Long val = queue.poll();

        if (val != null)
        {
            return val;
        }

        long result = 0;
        
        // A final copy captured by the anonymous DataSourceScope subclass.
        final String sequenceName0 = sequenceName;

        synchronized (this)
        {
            // Another thread may have refilled the queue while this one waited for the lock, so
            // poll again before going to the DAO.
            val = queue.poll();

            if (val != null)
            {
                return val;
            }
            
            SequenceNumberDto dto = null;
            
            if(this.dataSourceSelector != null)
            {
                DataSourceScope scope = new DataSourceScope(this.dataSourceSelector)
                {
                    @Override
                    protected void doExecute() throws SQLException
                    {
                        SequenceNumberDto dto;

                        // Retry until a sequence row is obtained.
                        while (true)
                        {
                            // Calls the DAO repeatedly, with no delay or limit, until it returns a
                            // row.
                            dto = SequenceNumberService.this.sequenceNumbersDao
                                    .getNext(sequenceName0);
                            
                            if (dto != null)
                            {
                                break;
                            }
                        }
                        
                        setResult(dto);
                    }
                };
                
                scope = scope.execute();
                
                dto = (SequenceNumberDto)scope.getResult();
            }
            else
            {
                while (true)
                {
                    dto = this.sequenceNumbersDao.getNext(sequenceName0);

                    if (dto != null)
                    {
                        break;
                    }
                }
            }
            
            if (dto == null)
            {
                return 0;
            }
            
            result = dto.getCurrentValue();

            // Cache the following values (up to the cache size) in the queue.
            // increment.
            if (dto.getStep() > 0)
            {
                long fin = 0;

                // Near a maximum, cache only up to and including it: current 10, step 1, cache 5,
                // max 12 gives 12-10=2 <= 5, so 11 and 12 are queued.
                if (dto.getMaxValue() != null && (dto.getMaxValue() - dto.getCurrentValue()) <= (dto.getStep() * dto
                        .getCacheSize()))
                {
                    fin = dto.getMaxValue();

                    for (long i = (dto.getCurrentValue() + dto.getStep()); i <= fin; i += dto
                            .getStep())
                    {
                        queue.add(i);
                    }
                }
                else
                {
                    // Otherwise cache cacheSize-1 values past the returned one: current 10, step
                    // 1, cache 5 gives fin 15 and queues 11 to 14.
                    fin = dto.getCurrentValue() + (dto.getStep() * dto.getCacheSize());

                    for (long i = (dto.getCurrentValue() + dto.getStep()); i < fin; i += dto
                            .getStep())
                    {
                        queue.add(i);
                    }
                }
            }
            else
            {
                long fin = 0;

                // For a negative step the comparisons flip: current 10, step -2, cache 3, min 6
                // gives 6-10=-4 >= -6, so 8 and 6 are queued down to the minimum inclusive.
                if (dto.getMinValue() != null && (dto.getMinValue() - dto.getCurrentValue()) >= (dto.getStep() * dto
                        .getCacheSize()))
                
                {
                    fin = dto.getMinValue();

                    for (long i = (dto.getCurrentValue() + dto.getStep()); i >= fin; i += dto
                            .getStep())
                    {
                        queue.add(i);
                    }
                }
                else
                {
                    // Without a near minimum: current 10, step -2, cache 3 gives fin 4 and queues
                    // 8 and 6.
                    fin = dto.getCurrentValue() + (dto.getStep() * dto.getCacheSize());

                    for (long i = (dto.getCurrentValue() + dto.getStep()); i > fin; i += dto
                            .getStep())
                    {
                        queue.add(i);
                    }
                }
            }

            return result;
        }
    }

    private ConcurrentLinkedQueue<Long> getQueue(String sequenceName)
    {
        ConcurrentLinkedQueue<Long> queue = this.sequences.get(sequenceName);

        if (queue == null)
        {
            queue = new ConcurrentLinkedQueue<Long>();
        }

        // putIfAbsent keeps a single queue per name when threads race; a losing thread's new queue
        // is discarded and the stored one is used.
        ConcurrentLinkedQueue<Long> org = this.sequences.putIfAbsent(sequenceName, queue);

        queue = (org != null) ? org : queue;

        return queue;
    }
}
