/*
 * Keeps profiles as one folder per profile under a profiles folder in the user's home directory,
 * each folder holding a config.json. getProfileList reads every entry of that folder back into
 * Profile objects, while saveProfile writes one Profile out. Paths are built in a chain from
 * getConfigureFolder to getProfilesFolder to getProfileFolder, so changing one base path moves
 * every profile.
 */
package com.pelvovel.android.v5;

import com.pelvovel.android.v5.tools.LCNTools;
import com.syladex.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FileStore {

    /**
     * An entry whose config.json cannot be read or parsed is logged and skipped, so one bad folder
     * does not stop the rest; a missing profiles folder makes listFiles return null and gives an
     * empty list.
     */
    public List<Profile> getProfileList(){
        List<Profile> list = new ArrayList<Profile>();
        File rootFolder = new File(getProfilesFolder());
        File[] fileArray = rootFolder.listFiles();
        if(fileArray!=null){
            for(File f : fileArray){
                try {
                    String cfgStr = FileUtil.readFile(new File(f, "config.json"), "UTF-8");
                    JSONObject obj = new JSONObject(cfgStr);
                    Profile p = new Profile(obj);
                    list.add(p);
                } catch (JSONException ex) {
                    Logger.getLogger(FileStore.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(FileStore.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return list;
    }

    /**
     * Saving is skipped when LCNTools.hasLength rejects the name. The folder name is the profile name as
     * is, so profiles with the same name share one config.json. The JSON is written with one space
     * of indent per level.
     */
    public void saveProfile(Profile profile){
        if(LCNTools.hasLength(profile.getName())){
            try{
                String path = getProfileFolder(profile);
                // mkdirs also creates any missing parent folders, so the first save works even
                // when the profiles folder does not exist yet.
                new File(path).mkdirs();
                JSONObject jsonObject = profile.toJSONObject();
                FileUtil.writeFileUTF8(path + File.separatorChar+"config.json",jsonObject.toString(1));
            } catch (JSONException ex) {
                Logger.getLogger(FileStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Built from the user.home system property, so every path in this class depends on it.
     */
    public String getConfigureFolder(){
        return System.getProperty("user.home")+File.separatorChar+".pelvovel";
    }
    public String getProfilesFolder(){

        // For example, on '/' separators this gives <user.home>/.pelvovel/v5.j/profiles.
        return getConfigureFolder()+File.separatorChar+"v5.j"+ File.separatorChar+"profiles";
    }

    public String getProfileFolder(Profile profile){
        return getProfilesFolder() + File.separatorChar + getFolderNameFromProfileName(profile);
    }
    public String getFolderNameFromProfileName(Profile profile){
        return profile.getName();
    }
}
