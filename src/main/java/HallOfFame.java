/*
 * Keeps one or more high-score tables of names and scores in one record of a record store. The
 * constructor loads that record only if its list count, entry count and order match the requested
 * ones. Otherwise, on a read error, or for an empty store, it recreates the store filled with the
 * default name and score. Callers then read or change entries in memory, and nothing is persisted
 * until store rewrites the record. Each list is kept best first: higher scores first when inc is
 * true, lower scores first otherwise.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class HallOfFame
{
	/**
	 * Both counts are persisted as single bytes in the record header.
	 */
	private int m_listCnt;
	private int m_entryCnt;
	
	private boolean m_increasingOrder;
	
	private String[][] m_name;
	private int[][] m_score;
	
	private String m_storeName;

	// ctor
	public HallOfFame( 
			String storeName,
			String defaultName,
			int defaultScore,
			int listCnt,
			int entryCnt,
			boolean inc ) throws Exception
	{
		// store name and open store
		m_storeName = storeName;

		RecordStore recordStore = null;
		DataInputStream dataInputStream = null;

		boolean resetStore = false;

		try
		{
			// If opening fails, the store is deleted and created empty, and resetStore forces
			// defaults to be written.
			recordStore = RecordStore.openRecordStore( storeName, true );
		}
		catch( Exception e )
		{		
			RecordStore.deleteRecordStore( storeName );
			
			recordStore = RecordStore.openRecordStore( storeName, true );
			resetStore = true;
		}

		// read high score data from store
		if( recordStore.getNumRecords() != 0 )
		{
			byte[] data = recordStore.getRecord( 1 );

			try
			{
				dataInputStream = new DataInputStream( new ByteArrayInputStream( data ) );

				int lc = dataInputStream.readByte( );
				int le = dataInputStream.readByte( );
				boolean i = dataInputStream.readBoolean( );

				// A header that differs from the requested shape discards the stored scores
				// instead of converting them.
				if( lc != listCnt ||
						le != entryCnt ||
						inc != i )
				{
					dataInputStream.close( );
					dataInputStream = null;
					
					recordStore.closeRecordStore( );
					RecordStore.deleteRecordStore( storeName );

					recordStore = RecordStore.openRecordStore( storeName, true );
					resetStore = true;
				}
				else
				{
					m_name = new String[ listCnt ][ ];
					m_score = new int[ listCnt ][ ];

					for( int list = 0; list < listCnt; list++ )
					{
						m_name[ list ] = new String[ entryCnt ];
						m_score[ list ] = new int[ entryCnt ];

						for( int entry = 0; entry < entryCnt; entry++ )
						{
							m_name[ list ][ entry ] = dataInputStream.readUTF( );
							m_score[ list ][ entry ] = dataInputStream.readInt( );
						}
					}

					dataInputStream.close( );
					dataInputStream = null;
				}
			}
			catch( Exception e )
			{
				recordStore.closeRecordStore( );
				RecordStore.deleteRecordStore( storeName );

				recordStore = RecordStore.openRecordStore( storeName, true );
				resetStore = true;
			}
			finally
			{
				if( dataInputStream != null )
					dataInputStream.close( );
				dataInputStream = null;
			}
		}

		m_listCnt = listCnt;
		m_entryCnt = entryCnt;
		m_increasingOrder = inc;

		// create default highscores if no valid data available
		if( recordStore.getNumRecords() == 0 || resetStore )
		{
			m_name = new String[ listCnt ][ ];
			m_score = new int[ listCnt ][ ];

			for( int list = 0; list < listCnt; list++ )
			{
				m_name[ list ] = new String[ entryCnt ];
				m_score[ list ] = new int[ entryCnt ];

				for( int entry = 0; entry < entryCnt; entry++ )
				{
					m_name[ list ][ entry ] = defaultName;
					m_score[ list ][ entry ] = defaultScore;
				}
			}

			byte[] data = getByteArray( );
			try
			{
				recordStore.addRecord( data, 0, data.length );
			}
			catch( Exception e )
			{
				// The store is closed before the failure propagates, so the constructor fails with
				// nothing left open.
				recordStore.closeRecordStore( );
				throw e;
			}
		}

		// close store
		recordStore.closeRecordStore( );
	}
	
	// store highscore list
	public void store( ) throws Exception
	{
		// open record store
		RecordStore recordStore = RecordStore.openRecordStore( m_storeName, true );
		
		try
		{
			// create data
			byte[] dataArray = getByteArray( );
			
			// write data
			if( recordStore.getNumRecords() == 0 )
			{
				recordStore.addRecord( dataArray, 0, dataArray.length );
			}
			else
			{
				// An existing record is replaced by deleting and recreating the whole store, so
				// the store only ever holds the one record.
				recordStore.closeRecordStore( );
				RecordStore.deleteRecordStore( m_storeName );

				recordStore = RecordStore.openRecordStore( m_storeName, true );
				recordStore.addRecord( dataArray, 0, dataArray.length );
			}
		}
		finally
		{
			// close store
			recordStore.closeRecordStore( );
		}
	}
	
	// return byte array for highscore data
	private byte[] getByteArray( ) throws Exception
	{
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream( byteArrayOutputStream );

			// store size and order
			dataOutputStream.writeByte( m_listCnt );
			dataOutputStream.writeByte( m_entryCnt );
			dataOutputStream.writeBoolean( m_increasingOrder );
			
			// store high score data
			for( int list = 0; list < m_listCnt; list++ )
				for( int entry = 0; entry < m_entryCnt; entry++ )
				{
					dataOutputStream.writeUTF( m_name[ list ][ entry ] );
					dataOutputStream.writeInt( m_score[ list ][ entry ] );
				}

			return byteArrayOutputStream.toByteArray();
		}
		catch( Exception e ) {
			throw e;
		}
		finally {
			if( byteArrayOutputStream != null )
				byteArrayOutputStream.close( );
			byteArrayOutputStream = null;
		}
	}
	
	// getter / setter methods
	public int getListCount( ) { return m_listCnt; }
	public int getListSize( ) { return m_entryCnt; }
	
	public boolean isHighscore( int list, int score )
	{
		// A score qualifies only if it is strictly better than the last entry; in a descending
		// list ending in 100, a score of 101 qualifies and a score of 100 does not.
		int scoreOfLastEntry = m_score[ list ][ m_entryCnt - 1 ];
		if( m_increasingOrder )
			return score > scoreOfLastEntry;
		else
			return score < scoreOfLastEntry;
	}
	
	public boolean isBest( int list, int score )
	{
		// Unlike isHighscore, a tie with the first entry counts as best.
		int scoreOfFirstEntry = m_score[ list ][ 0 ];
		if( m_increasingOrder )
			return score >= scoreOfFirstEntry;
		else
			return score <= scoreOfFirstEntry;
	}
	
	public String getName( int list, int entry )
	{
		return m_name[ list ][ entry ];
	}
	
	public int getScore( int list, int entry )
	{
		return m_score[ list ][ entry ];
	}
	
	public void setEntry( int list, int entry, String name, int score )
	{
		// Writes in place without keeping the sort order.
		m_name[ list ][ entry ] = name;
		m_score[ list ][ entry ] = score;
	}
	
	// insert score in current list
	public void insertScore( int list, String name, int score )
	{
		// Null or empty names are stored as a single space.
		if( name == null || name.equals("") )
			name = " ";
			
		// insert position
		int insertAt = m_entryCnt - 1;
		if( m_increasingOrder )
		{
			while( insertAt >= 0 && score > m_score[ list ][ insertAt ] ) {
				--insertAt;
			}
		}
		else
		{
			while( insertAt >= 0 && score < m_score[ list ][ insertAt ] ) {
				--insertAt;
			}
		}
		insertAt++;

		// move lower entries
		for( int i = m_entryCnt - 2; i >= insertAt; --i )
		{
			m_name[ list ][ i+1 ] = m_name[ list ][ i ];
			m_score[ list ][ i+1 ] = m_score[ list ][ i ];
		}

		// insert new entry
		if( insertAt < m_entryCnt ) {
			m_name[ list ][ insertAt ] = name;
			m_score[ list ][ insertAt ] = score;
		}
	}
}
