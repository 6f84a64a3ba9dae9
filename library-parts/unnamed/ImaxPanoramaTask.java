// Library code that R8 had merged into src/main/java/unnamed/ImaxPanoramaTask.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// ImaxPanoramaTask.java, first commit lines 474-479
            cameraActivity6.mainHandler.post(new PostedTask(3, cameraActivity6));
            return;
        } else if (i == 15) {
            Request request = (Request) this.first;
            androidx.activity.a component = (androidx.activity.a) this.second;
            request.lifecycle.addObserver(new OnBackLifecycleObserver(component, request));

// ImaxPanoramaTask.java, first commit lines 671-676
            return;
        } else if (i == 26) {
            JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.first;
            JobParameters jobParameters = (JobParameters) this.second;
            // Passing false means the job is not rescheduled.
            jobInfoSchedulerService.jobFinished(jobParameters, false);
