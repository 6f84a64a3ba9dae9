/*
 * Acts on the result of an asynchronous step in the custom calibration file screens, reading
 * target and argument differently for each kind. Kind 0 deletes a list of files and clears the
 * static cache for their category. Kinds 1, 2 and 3 parse a chosen CCT, noise or AWB file,
 * serialize it into a string stored through CameraPrefs under the file name, and null the matching
 * static cache fields; they then refresh a label and reapply settings. Any other kind may unlock a
 * focus handler. Each failure path logs the problem and shows a toast.
 */
package unnamed;

import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CustomFilesFragment;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Handles the result of a custom calibration file action; {@code kind} selects the action.
 */
public final class FileCalibrationCallback implements Consumer
{
    /**
     * kind decides the casts in accept, so pairing a kind with the wrong target, argument or
     * result type throws ClassCastException when accept runs.
     */
    public final int kind;
    public final Object target;
    public final Object argument;
    
    public FileCalibrationCallback(int kind, Object target, Object argument)
    {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
    
    @Override
    public final void accept(Object result)
    {
        int kind = this.kind;
        
        if (kind == 0)
        {
            CustomFilesFragment fragment = (CustomFilesFragment) this.target;
            List toDelete = (List) result;
            String category = (String) this.argument;
            
            // Successes and failures are counted separately so the toast can report both numbers.
            int deleted = 0;
            int failed = 0;
            for (File f : (List<File>) toDelete)
            {
                // File.delete returns false instead of throwing, so a failed deletion is only
                // logged and counted.
                boolean ok = f.delete();
                
                if (ok)
                {
                    deleted++;
                    Logger2.log(2,
                            "CustomFiles: deleted " + category + " file " + f.getName());
                } else
                {
                    failed++;
                    Logger2.log(3,
                            "CustomFiles: delete failed " + f.getAbsolutePath());
                }
            }
            
            // Caches are cleared only when at least one file was deleted, and only for the three
            // known categories; any other category string clears nothing.
            if (deleted > 0)
            {
                switch (category)
                {
                    case "awb":
                        AwbCalibration.cachedCalibration = null;
                        AwbCalibration.cachedData = null;
                        break;
                    case "cct":
                        CctPatterns.cachedCalibration = null;
                        CctPatterns.cachedPrefData = null;
                        break;
                    case "noise":
                        NoiseCalibration.current = null;
                        NoiseCalibration.currentName = null;
                        break;
                }
            }
            
            // A partial failure takes priority over success in the message. When nothing was
            // deleted and nothing failed, as with an empty list, no toast appears.
            if (failed > 0)
            {
                Toast.makeText(fragment.getContext(), fragment.getString(
                        R.string.cf_deleted_with_failures, deleted, failed), Toast.LENGTH_SHORT
                ).show();
                
            } else if (deleted > 0)
            {
                // The plural resource chooses its form from deleted, which is also passed as the
                // format argument.
                Toast.makeText(fragment.getContext(), fragment.getResources().getQuantityString(
                        R.plurals.cf_deleted, deleted, deleted), Toast.LENGTH_SHORT
                ).show();
            }
        } else if (kind == 1)
        {
            SettingsBottomSheet sheet = (SettingsBottomSheet) this.target;
            ValueLabelUpdater refresh = (ValueLabelUpdater) this.argument;
            File file = (File) result;
            CctPatterns calibration;
            
            // A null, missing or non-regular file is handled like a parse failure and leads to the
            // same toast below.
            if (file != null && file.exists() && file.isFile())
            {
                try (FileInputStream fis = new FileInputStream(file))
                {
                    // A null return from parse also counts as failure; only a read error reaches
                    // the IOException handler.
                    calibration = CctPatterns.parse(fis, file.getName());
                    
                    if (calibration != null)
                    {
                        Logger2.log(2, "CctCalibration: loaded file " + file.getName() + " (groups=" + calibration.groups.size() + ")");
                    }
                    
                } catch (IOException e)
                {
                    Logger2.log(4, "CctCalibration: failed to read " + file.getAbsolutePath() + ": " + e.getMessage());
                    calibration = null;
                }
            } else
            {
                Logger2.log(3, "CctCalibration: file missing: " + (file != null ? file.getAbsolutePath() : "null"));
                calibration = null;
            }
            
            if (calibration == null)
            {
                Toast.makeText(sheet.requireContext(), "Parse failed: " + (file != null ? file.getName() : "null"), Toast.LENGTH_SHORT).show();
            } else
            {
                String custom = file.getName();
                
                ArrayList groups = calibration.groups;
                StringBuilder sb = new StringBuilder();
                // Groups are joined by '|', entries within a group by ';', and each entry's id,
                // value and coefficients by ','. For example, a group holding id 1, value 0.5 and
                // coefficients {2.0, 3.0}, followed by a group holding id 2, value 0.7 and no
                // coefficients, gives "1,0.5,2.0,3.0|2,0.7".
                for (int g = 0; g < groups.size(); g++)
                {
                    if (g > 0) sb.append('|');
                    
                    List<CctEntry> grp = (List<CctEntry>) groups.get(g);
                    for (int d = 0; d < grp.size(); d++)
                    {
                        if (d > 0) sb.append(';');
                        
                        CctEntry dot = grp.get(d);
                        int id = dot.id;
                        float[] coeffs = dot.coefficients;
                        sb.append(id).append(',').append(dot.value);
                        
                        for (int c = 0; c < coeffs.length; c++)
                        {
                            sb.append(',').append(coeffs[c]);
                        }
                    }
                }
                CameraPrefs.setCctProfile(custom, sb.toString());
                CctPatterns.cachedCalibration = null;
                CctPatterns.cachedPrefData = null;
                
                // The label refresh runs before applySettingChanges, and both run only after a
                // successful parse.
                refresh.run();
                sheet.applySettingChanges();
            }
        } else if (kind == 2)
        {
            SettingsBottomSheet sheet = (SettingsBottomSheet) this.target;
            ValueLabelUpdater refresh = (ValueLabelUpdater) this.argument;
            File file = (File) result;
            NoiseCalibration calibration;
            
            if (file != null && file.exists() && file.isFile())
            {
                try (FileInputStream fis = new FileInputStream(file))
                {
                    String sensor = file.getName();
                    // The sensor name is the file name without its last extension: "s1.txt" gives
                    // "s1", "a.b.txt" gives "a.b", and a name with no dot is used whole.
                    int dot = sensor.lastIndexOf('.');
                    
                    if (dot >= 0)
                    {
                        sensor = sensor.substring(0, dot);
                    }
                    
                    calibration = NoiseCalibration.parseFile(fis, sensor);
                    
                    if (calibration != null)
                    {
                        Logger2.log(2,
                                "NoiseCalibration: loaded file " + file.getName() + " (sensor=" + sensor + ", maxAnalogIso=" + calibration.maxIso + ")");
                    }
                } catch (IOException e)
                {
                    Logger2.log(4,
                            "NoiseCalibration: failed to read " + file.getAbsolutePath() + ": " + e.getMessage());
                    calibration = null;
                }
            } else
            {
                Logger2.log(3,
                        "NoiseCalibration: file missing: " + (file != null ? file.getAbsolutePath() : "null"));
                calibration = null;
            }
            
            if (calibration == null)
            {
                Toast.makeText(sheet.requireContext(), "Parse failed: " + (file != null ? file.getName() : "null"), Toast.LENGTH_SHORT).show();
            } else
            {
                String custom = file.getName();
                
                StringBuilder sb = new StringBuilder();
                // The stored string starts with maxIso and continues with the four arrays in the
                // fixed order A, B, C, D, each written by appendArray.
                sb.append(calibration.maxIso);
                NoiseCalibration.appendArray(sb, calibration.noiseA);
                NoiseCalibration.appendArray(sb, calibration.noiseB);
                NoiseCalibration.appendArray(sb, calibration.noiseC);
                NoiseCalibration.appendArray(sb, calibration.noiseD);
                CameraPrefs.setNoiseModel(custom, sb.toString());
                
                NoiseCalibration.current = null;
                NoiseCalibration.currentName = null;
                
                refresh.run();
                sheet.applySettingChanges();
            }
        } else if (kind == 3)
        {
            SettingsBottomSheet sheet = (SettingsBottomSheet) this.target;
            ValueLabelUpdater refresh = (ValueLabelUpdater) this.argument;
            File file = (File) result;
            AwbCalibration calibration;
            
            if (file != null && file.exists() && file.isFile())
            {
                try (FileInputStream fis = new FileInputStream(file))
                {
                    calibration = AwbCalibration.parseFile(fis, file.getName());
                    
                    if (calibration != null)
                    {
                        Logger2.log(2,
                                "AwbCalibration: loaded file " + file.getName() + " (" + calibration.rg.length + " points)");
                    }
                } catch (IOException e)
                {
                    Logger2.log(4,
                            "AwbCalibration: failed to read " + file.getAbsolutePath() + ": " + e.getMessage());
                    calibration = null;
                }
            } else
            {
                Logger2.log(3,
                        "AwbCalibration: file missing: " + (file != null ? file.getAbsolutePath() : "null"));
                calibration = null;
            }
            
            if (calibration == null)
            {
                Toast.makeText(sheet.requireContext(), "Parse failed: " + (file != null ? file.getName() : "null"), Toast.LENGTH_SHORT).show();
            } else
            {
                String custom = file.getName();
                
                // rg values are comma-joined, then '|', then bg values comma-joined. For
                // example, rg {1.5, 2.0} and bg {0.9, 0.8} give "1.5,2.0|0.9,0.8".
                float[] warmFactors = calibration.bg;
                float[] rgValues = calibration.rg;
                StringBuilder sb = new StringBuilder();
                
                for (int d = 0; d < rgValues.length; d++)
                {
                    if (d > 0) sb.append(',');
                    sb.append(rgValues[d]);
                }
                
                sb.append('|');
                
                for (int w = 0; w < warmFactors.length; w++)
                {
                    if (w > 0) sb.append(',');
                    sb.append(warmFactors[w]);
                }
                
                CameraPrefs.setAwbProfile(custom, sb.toString());
                AwbCalibration.cachedCalibration = null;
                AwbCalibration.cachedData = null;
                
                refresh.run();
                sheet.applySettingChanges();
            }
        } else
        {
            // Here the result is an ignored Void. The handler is unlocked only when it is no
            // longer the state's current handler, so a handler that is still current is left
            // untouched.
            ActiveFocusState state = (ActiveFocusState) this.target;
            FocusTarget handler = (FocusTarget) this.argument;
            Void ignored = (Void) result;
            
            if (handler != state.currentHandler)
            {
                handler.unlock();
            }
        }
    }
}
