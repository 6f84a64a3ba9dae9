/*
 * Stand-in for the panorama pose estimator (no package serves it); the poses come from the
 * capture's own rotation record: rotation.txt in the dataset folder (one yaw in degrees per
 * tracked frame) becomes poses.txt, each frame's yaw turned through since the first frame.
 */
package com.google.android.apps.camera.imax.cyclops.processing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import unnamed.PhotoStreamConfigModule;
import unnamed.PoseComputer;

public final class NativePoseEstimatorImpl implements PoseComputer {
    @Override
    public boolean computePose(String datasetPath, PhotoStreamConfigModule progress) {
        List<String> lines;
        try {
            lines = Files.readAllLines(new File(datasetPath, "rotation.txt").toPath());
        } catch (IOException e) {
            return false;
        }
        if (lines.isEmpty()) {
            return false;
        }
        try (FileWriter out = new FileWriter(new File(datasetPath, "poses.txt"))) {
            double first = Double.parseDouble(lines.get(0));
            double previous = first;
            double unwrapped = first;
            for (String line : lines) {
                double yaw = Double.parseDouble(line);
                // Steps across the +-180 wrap are taken the short way round.
                unwrapped += ((yaw - previous) + 540.0) % 360.0 - 180.0;
                previous = yaw;
                out.write((unwrapped - first) + "\n");
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        }
        return true;
    }
}
