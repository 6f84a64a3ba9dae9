/*
 * Base for capture stages that report, for given CaptureParams, whether they are supported and
 * which Feature outputs they produce.
 */
package unnamed;

public abstract class AbstractPipelineStage extends CaptureStage {
	public abstract boolean isSupported(CaptureParams params);
	public abstract Feature[] getCaptureOutputs(CaptureParams params);
	
	public AbstractPipelineStage(int id) {
		super(id);
	}
}
