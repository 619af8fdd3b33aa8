/*
 * Hands out processors chosen by the mappings in processorMappings.txt, which are loaded once when
 * the class initializes and shared by every later call.
 */
package jalnotia.platform.integration.processor;

import jalnotia.platform.integration.processor.core.ProcessorMappingLoader;
import jalnotia.platform.integration.processor.core.ProcessorRepository;

/**
 * Factory to return know implementations of Processor.
 */
public class ProcessorFactory {

	private static ProcessorRepository _repository;

	static{
		ProcessorMappingLoader loader = new ProcessorMappingLoader();
		_repository = loader.loadRepository();
	}

	public static Processor getProcessor(Object context) throws ProcessorException {
		// Each call returns a new processor instance.
		return _repository.getProcessor(context);
	}

}
