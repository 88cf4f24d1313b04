// Stand-in for the HP ALM Synchronizer, the host program that loads this plug-in: it does the
// Synchronizer's part of one synchronization through the plug-in's real classes, and no more.
package standin;

import com.hp.qc.synchronizer.adapters.core.AdapterConnectionData;
import com.hp.qc.synchronizer.adapters.core.AdapterContext;
import com.hp.qc.synchronizer.adapters.core.AdapterLogger;
import com.hp.qc.synchronizer.adapters.core.BaseRecordDataOrderedSet;
import com.hp.qc.synchronizer.adapters.core.FieldInfo;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.hp.qc.synchronizer.adapters.spi.Adapter;
import com.hp.qc.synchronizer.adapters.spi.AdapterConnection;
import com.hp.qc.synchronizer.adapters.spi.DefectManager;
import com.hp.qc.synchronizer.schema.EntitySchemaBuilder;
import com.hp.qc.synchronizer.schema.EntityTypesBuilder;
import com.hp.qc.synchronizer.schema.FieldSchema;
import com.hp.qc.synchronizer.schema.ListFieldSchema;
import com.torbetix.hpalm.plugin.adapter.impl.AdapterFactoryImpl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Usage: Synchronizer user password "application name" [life cycle stage] [filter name]
 */
public class Synchronizer {

	public static void main(String[] args) {
		if (args.length < 3) {
			System.out.println("Usage: Synchronizer <user> <password> <application name> [stage 0-6] [filter name]");
			return;
		}
		AdapterFactoryImpl factory = new AdapterFactoryImpl();
		System.out.println("Adapter types: " + factory.getAdapterTypes());
		Adapter adapter = factory.createAdapter("Torbetix",
				new AdapterContext(new AdapterLogger(), "src/main/resources/dat/"));
		System.out.println("Adapter version: " + adapter.getVersion());

		// The connection parameters are filled in the order the adapter gives them.
		Map<String, String> params = new LinkedHashMap<String, String>(adapter.getConnectionParams());
		Iterator<String> keys = params.keySet().iterator();
		params.put(keys.next(), args[2]);
		params.put(keys.next(), args.length > 3 ? args[3] : "0");
		AdapterConnection connection;
		try {
			connection = adapter.connect(new AdapterConnectionData(args[0], args[1], params));
		} catch (AdapterException e) {
			System.out.println("Connection error: " + e.getMessage());
			return;
		}
		System.out.println("Connected: " + connection.isConnected());

		EntityTypesBuilder types = new EntityTypesBuilder();
		connection.declareEntityTypes(types);
		System.out.println("Entity types: " + types.getDeclaredTypes());
		String entity = types.getDeclaredTypes().keySet().iterator().next();

		EntitySchemaBuilder schema = new EntitySchemaBuilder();
		connection.buildEntitySchema(schema, entity);
		Map<String, FieldInfo> fieldInfos = new LinkedHashMap<String, FieldInfo>();
		for (FieldSchema field : schema.getFields()) {
			System.out.println("Field: " + field.getDisplayName() + " " + field.getType() + " "
					+ field.getRequiredLevel() + (field.isReadonly() ? " read-only" : "")
					+ (field instanceof ListFieldSchema ? " " + ((ListFieldSchema) field).getValues() : ""));
			fieldInfos.put(field.getName(), new FieldInfo(field.getDisplayName()));
		}
		System.out.println("Filters: " + schema.getFilters());

		String filter = args.length > 4 ? args[4] : schema.getFilters().get(0);
		DefectManager defects = connection.getDefectManager(entity);
		BaseRecordDataOrderedSet records = new BaseRecordDataOrderedSet();
		try {
			defects.getRecordIDs(null, filter, records);
		} catch (AdapterException e) {
			System.out.println("Listing error: " + e.getMessage());
			return;
		}
		System.out.println(records.getIds().size() + " records with filter \"" + filter + "\"");
		for (String id : records.getIds())
			System.out.println("Record " + id + ": "
					+ new TreeMap<String, Object>(defects.getRecordInterface(id).fetchData(fieldInfos)));
		connection.disconnect();
	}
}
