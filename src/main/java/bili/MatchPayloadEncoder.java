/*
 * Serialises a push message into protobuf-style bytes. The result is a PushPayload holding the
 * message payload, a device-info block, the target's player status, routing fields and headers,
 * plus at most one type-specific sub-message. Each sub-message is built with its own builder and
 * assigned to the outer builder only after it is built. Strings and nested objects pass through
 * Objects.requireNonNull, so a null in any of them fails the whole encode with a
 * NullPointerException.
 */
package bili;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MatchPayloadEncoder {
    // every field write goes through copyOnWrite() and the builder's current instance
    public byte[] encode(@NonNull BasePushMessage message) {
        // The outer builder stays open until the end, and each nested block is finished before it
        // is attached.
        ProtoMessage.Builder builder = (PushPayload.Builder) PushPayload.DEFAULT_INSTANCE.createBuilder();
        builder.copyOnWrite();
        ((PushPayload) builder.instance).payload = Objects.requireNonNull(message.payload);

        // Device details are read from the app-wide service locator at encode time, so two encodes
        // can differ if those values change between them.
        DeviceInfo deviceInfo = AppServiceLocator.getInstance().getDeviceInfo();
        ProtoMessage.Builder deviceInfoBuilder = (DeviceInfoProto.Builder) DeviceInfoProto.DEFAULT_INSTANCE.createBuilder();
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).eventType = deviceInfo.eventType;
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).deviceType = deviceInfo.deviceType;
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).tag = Objects.requireNonNull(deviceInfo.tag);
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).deviceBrand = Objects.requireNonNull(deviceInfo.deviceBrand);
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).extraTwo = Objects.requireNonNull(deviceInfo.extraTwo);
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).message = Objects.requireNonNull(deviceInfo.message);
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).extraOne = Objects.requireNonNull(deviceInfo.extraOne);
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).deviceModel = Objects.requireNonNull(deviceInfo.deviceModel);
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).osRelease = Objects.requireNonNull(deviceInfo.osRelease);
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).timestamp = deviceInfo.timestamp;
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).uid = deviceInfo.uid;
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).sdkVersion = deviceInfo.sdkVersion;
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).cpuAbi = Objects.requireNonNull(deviceInfo.cpuAbi);
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).payload = Objects.requireNonNull(deviceInfo.payload);
        // appVersion comes from a holder's get(); a null there fails the encode like any other
        // required string.
        String appVersion = AppServiceLocator.getInstance().appVersion.get();
        deviceInfoBuilder.copyOnWrite();
        ((DeviceInfoProto) deviceInfoBuilder.instance).appVersion = Objects.requireNonNull(appVersion);
        DeviceInfoProto deviceInfoProto = (DeviceInfoProto) deviceInfoBuilder.build();
        builder.copyOnWrite();
        ((PushPayload) builder.instance).deviceInfo = deviceInfoProto;

        PushTarget target = message.target;
        ProtoMessage.Builder statusBuilder = (PlayerStatusMessage.Builder) PlayerStatusMessage.DEFAULT_INSTANCE.createBuilder();
        statusBuilder.copyOnWrite();
        ((PlayerStatusMessage) statusBuilder.instance).name = Objects.requireNonNull(target.name);
        statusBuilder.copyOnWrite();
        ((PlayerStatusMessage) statusBuilder.instance).address = Objects.requireNonNull(target.address);
        // The city code is turned into its decimal string, for example 42 becomes "42";
        // String.valueOf never returns null, so the check after it always passes.
        String city = String.valueOf(target.cityCode);
        statusBuilder.copyOnWrite();
        ((PlayerStatusMessage) statusBuilder.instance).city = Objects.requireNonNull(city);
        statusBuilder.copyOnWrite();
        ((PlayerStatusMessage) statusBuilder.instance).district = Objects.requireNonNull(target.district);
        statusBuilder.copyOnWrite();
        ((PlayerStatusMessage) statusBuilder.instance).status = target.status;
        statusBuilder.copyOnWrite();
        ((PlayerStatusMessage) statusBuilder.instance).street = Objects.requireNonNull(target.street);
        statusBuilder.copyOnWrite();
        ((PlayerStatusMessage) statusBuilder.instance).remark = Objects.requireNonNull(target.remark);
        PlayerStatusMessage playerStatusMessage = (PlayerStatusMessage) statusBuilder.build();
        builder.copyOnWrite();
        ((PushPayload) builder.instance).playerStatus = playerStatusMessage;

        // Reads the target through message.target again, the same object held in target above.
        builder.copyOnWrite();
        ((PushPayload) builder.instance).targetId = Objects.requireNonNull(message.target.id);
        builder.copyOnWrite();
        ((PushPayload) builder.instance).id = message.id;
        builder.copyOnWrite();
        ((PushPayload) builder.instance).topic = Objects.requireNonNull(message.topic);
        builder.copyOnWrite();
        ((PushPayload) builder.instance).sequence = message.sequence;
        builder.copyOnWrite();
        ((PushPayload) builder.instance).state = message.state;
        builder.copyOnWrite();
        ((PushPayload) builder.instance).timestamp = message.timestamp;
        // receivedAt is the local clock at encode time, separate from the message's own timestamp.
        long currentTimeMillis = System.currentTimeMillis();
        builder.copyOnWrite();
        ((PushPayload) builder.instance).receivedAt = currentTimeMillis;
        builder.copyOnWrite();
        ((PushPayload) builder.instance).flags = message.flags;
        builder.copyOnWrite();
        ((PushPayload) builder.instance).priority = message.priority;

        // Only the first matching type adds a sub-message, and a message of none of these types
        // gets only the common fields and headers. An ExtraPushMessage gets an ExtraPayload built
        // from defaults, with none of its own fields copied.
        if (message instanceof ExtraPushMessage) {
            ExtraPushMessage extraPushMessage = (ExtraPushMessage) message;
            ExtraPayload extraPayload = (ExtraPayload) ExtraPayload.DEFAULT_INSTANCE.createBuilder().build();
            builder.copyOnWrite();
            ((PushPayload) builder.instance).extra = extraPayload;
        } else if (message instanceof ListPushMessage) {
            ListPushMessage ls = (ListPushMessage) message;
            // Each header entry becomes an Entry holding its key and every pair from its values
            // map.
            ProtoMessage.Builder entryListBuilder = (EntryList.Builder) EntryList.DEFAULT_INSTANCE.createBuilder();
            List<EntryList.Entry> entryList = new ArrayList<>();
            for (HeaderEntry header : ls.entries) {
                ProtoMessage.Builder entryBuilder = (EntryList.Entry.Builder) EntryList.Entry.DEFAULT_INSTANCE.createBuilder();
                entryBuilder.copyOnWrite();
                ((EntryList.Entry) entryBuilder.instance).key = Objects.requireNonNull(header.key);
                Map<String, String> values = header.values;
                entryBuilder.copyOnWrite();
                EntryList.Entry entry = (EntryList.Entry) entryBuilder.instance;
                ProtoMap entryHeaders = entry.headers;
                // A map flagged immutable is swapped for a mutable copy first, because putAll must
                // not write into an immutable map.
                if (!entryHeaders.isMutable) {
                    entry.headers = entryHeaders.mutableCopy();
                }
                entry.headers.putAll(values);
                entryList.add((EntryList.Entry) entryBuilder.build());
            }
            entryListBuilder.copyOnWrite();
            EntryList entries = (EntryList) entryListBuilder.instance;
            ProtoInternal.ProtoList<EntryList.Entry> currentEntries = entries.entries;
            // The same swap is done for the repeated entries field before anything is appended to
            // it.
            if (!((AbstractProtoList) currentEntries).isMutable) {
                entries.entries = ProtoMessage.mutableCopy(currentEntries);
            }
            Collection<EntryList.Entry> entryCollection = entries.entries;
            // reject null elements before adding them
            if (entryList instanceof LazyStringCollection) {
                Iterator<?> iterator = ((LazyStringCollection) entryList).getUnderlyingElements().iterator();
                while (iterator.hasNext()) {
                    Objects.requireNonNull(iterator.next());
                }
            } else {
                for (Object element : entryList) {
                    Objects.requireNonNull(element);
                }
            }
            entryCollection.addAll(entryList);
            EntryList builtEntryList = (EntryList) entryListBuilder.build();
            builder.copyOnWrite();
            PushPayload listPayload = (PushPayload) builder.instance;
            PushPayload defaultPayload = PushPayload.DEFAULT_INSTANCE;
            listPayload.entryList = builtEntryList;
        } else if (message instanceof DevicePushMessage) {
            DevicePushMessage devicePushMessage = (DevicePushMessage) message;
            // Device messages map deviceId to stringValue, deviceType to intValue, and createdAt,
            // updatedAt and expireAt to longValue1 through longValue3, in that order.
            ProtoMessage.Builder dataBuilder = (ProtoMessageData.Builder) ProtoMessageData.DEFAULT_INSTANCE.createBuilder();
            dataBuilder.copyOnWrite();
            ((ProtoMessageData) dataBuilder.instance).stringValue = Objects.requireNonNull(devicePushMessage.deviceId);
            dataBuilder.copyOnWrite();
            ((ProtoMessageData) dataBuilder.instance).intValue = devicePushMessage.deviceType;
            dataBuilder.copyOnWrite();
            ((ProtoMessageData) dataBuilder.instance).longValue1 = devicePushMessage.createdAt;
            dataBuilder.copyOnWrite();
            ((ProtoMessageData) dataBuilder.instance).longValue2 = devicePushMessage.updatedAt;
            dataBuilder.copyOnWrite();
            ((ProtoMessageData) dataBuilder.instance).longValue3 = devicePushMessage.expireAt;
            ProtoMessageData protoMessageData = (ProtoMessageData) dataBuilder.build();
            builder.copyOnWrite();
            ((PushPayload) builder.instance).data = protoMessageData;
        } else if (message instanceof RecordPushMessage) {
            RecordPushMessage recordPushMessage = (RecordPushMessage) message;
            // Copies every match stat into ProtoRecord; string fields are null-checked, while
            // numeric fields and extra1 and extra2 are copied unchecked.
            ProtoMessage.Builder recordBuilder = (ProtoRecord.Builder) ProtoRecord.DEFAULT_INSTANCE.createBuilder();
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).matchId = Objects.requireNonNull(recordPushMessage.matchId);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).matchName = Objects.requireNonNull(recordPushMessage.matchName);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).killCount = recordPushMessage.killCount;
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).deathCount = recordPushMessage.deathCount;
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).heroName = Objects.requireNonNull(recordPushMessage.heroName);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).heroIcon = Objects.requireNonNull(recordPushMessage.heroIcon);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).mapName = Objects.requireNonNull(recordPushMessage.mapName);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).result = Objects.requireNonNull(recordPushMessage.result);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).score = recordPushMessage.score;
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).rank = recordPushMessage.rank;
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).level = recordPushMessage.level;
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).gold = recordPushMessage.gold;
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).damage = recordPushMessage.damage;
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).startTime = Objects.requireNonNull(recordPushMessage.startTime);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).endTime = Objects.requireNonNull(recordPushMessage.endTime);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).duration = Objects.requireNonNull(recordPushMessage.duration);
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).extra1 = recordPushMessage.extra1;
            recordBuilder.copyOnWrite();
            ((ProtoRecord) recordBuilder.instance).extra2 = recordPushMessage.extra2;
            ProtoRecord protoRecord = (ProtoRecord) recordBuilder.build();
            builder.copyOnWrite();
            ((PushPayload) builder.instance).record = protoRecord;
        }
        // Message-level headers are merged last, after the type-specific block, and putAll
        // overwrites any key already in the map.
        Map<String, String> headers = message.headers;
        builder.copyOnWrite();
        PushPayload headerPayload = (PushPayload) builder.instance;
        ProtoMap headerMap = headerPayload.headers;
        if (!headerMap.isMutable) {
            headerPayload.headers = headerMap.mutableCopy();
        }
        headerPayload.headers.putAll(headers);
        // The bytes come from the final build, and nothing is kept on this encoder between calls.
        return ((PushPayload) builder.build()).toByteArray();
    }
}
