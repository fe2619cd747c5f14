/*
 * Converts numeric panels to and from semicolon-separated strings: "sensorPanel;<id>" for a
 * SingleSensorUI and "customPanel;<title>;<id>;<attr>;..." for a CustomSensorUI. For example
 * "customPanel;Temps;12;3;12;4" is read back as a custom panel titled Temps with items (12,3) and
 * (12,4).
 */
package org.welredor.numeric.ui;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.welredor.util.LocatorExceptions;

public class GUIPanelFactory {
    
    public static final String TYPE_SINGLE = "sensorPanel";//NOI18N
    public static final String TYPE_CUSTOM = "customPanel";//NOI18N
    private static GUIPanelFactory instance;

    private GUIPanelFactory(){
        
    }
    
    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static GUIPanelFactory getDefault(){
        if(instance == null){
            instance = new GUIPanelFactory();
        }
        return instance;
    }
    
    /**
     * Returns null for a null string or an unparsable single-sensor id. Any first token other than
     * customPanel is read as a single-sensor entry. StringTokenizer skips empty tokens, so ";;"
     * counts as one separator.
     */
    public GUINumeric deserializeFromString(String cfg){
        if(cfg != null){
            StringTokenizer st = new StringTokenizer(cfg, ";");//NOI18N
            String token = st.nextToken();
            if(token.equals(TYPE_CUSTOM)){
                String title = st.nextToken();
                ArrayList<GUIPanelItem> items = new ArrayList<GUIPanelItem>();
                // A trailing token without its partner is left unread.
                while(st.countTokens() >= 2){
                    // Both tokens of the pair are taken before parsing, so a bad pair leaves the next in step.
                    String id = st.nextToken();
                    String attr = st.nextToken();
                    try{
                        items.add(new GUIPanelItem(Long.parseLong(id),Integer.parseInt(attr)));
                    }
                    catch(RuntimeException re){
                        // A bad pair is reported and skipped; the remaining items are still built.
                        LocatorExceptions.handleRuntimeException(re, "Unknown custom numeric panel configuration: "+re.toString());//NOI18N
                    }
                }
                CustomSensorUI ret = new CustomSensorUI(title);
                for(GUIPanelItem item: items){
                    ret.addPanelItem(item);
                }
                return ret;
            }
            else{ //TYPE_SINGLE
                long datastorageID;
                try{
                    datastorageID = Long.parseLong(st.nextToken());
                }
                catch(RuntimeException re){
                    LocatorExceptions.handleRuntimeException(re, "Unknown sensor numeric panel configuration: "+re.toString());//NOI18N
                    return null;
                }
                return new SingleSensorUI(datastorageID);
            }
        }
        return null;
    }
    
    /**
     * Returns null for any panel that is neither a SingleSensorUI nor a CustomSensorUI.
     */
    public String serializeToString(GUINumeric panel){
        StringBuilder sb = new StringBuilder();
        if(panel instanceof SingleSensorUI){
            sb.append(TYPE_SINGLE);
            sb.append(";");//NOI18N
            sb.append(((SingleSensorUI)panel).getDataStorageID());
            return sb.toString();
        }
        if(panel instanceof CustomSensorUI){
            sb.append(TYPE_CUSTOM);
            sb.append(";");//NOI18N
            // Items follow the title as id and attribute pairs, the same order the reader expects.
            // The title stays one token: a separator in it becomes ',' and an empty one a space.
            String title = panel.getTitleText().replace(';', ',');
            // The space is needed because the reader's StringTokenizer drops empty tokens; an
            // empty title would vanish and the first id would be read as the title.
            sb.append(title.isEmpty() ? " " : title);
            for(GUIPanelItem item: panel.getPanelItems()){
                sb.append(";");//NOI18N
                sb.append(item.getDataStorageID());
                sb.append(";");//NOI18N
                sb.append(item.getAttributeID());
            }
            return sb.toString();
        }
        return null;
    }
}
